/*
 * Holds an invite code, its parent invite code and an integer state.
 */
package com.cyvera.model

data class InviteBoundInfoModel(
        val inviteCode: String, //邀请码
        val inviteCodeFather: String,  //父类邀请码
        val state: Int
)
