// Stand-in for Kalle's Request (bundled in Net 2.x, not served): the URL a Net request went to.
package com.yanzhenjie.kalle

class Request(val url: String) {
    override fun toString() = url
}
