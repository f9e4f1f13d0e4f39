package com.cyvera.viewModel

import com.cyvera.model.userRepository

// Supplies a new userRepository instance on each call.
internal object UserRepositoryProvider : ()->userRepository {
    /**
     * Keep the returned instance wherever one repository must be reused across calls.
     */
    override fun invoke(): userRepository = userRepository()
}
