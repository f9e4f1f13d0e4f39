// Stand-in for Kalle's ParseError (bundled in Net 2.x, not served): a response that could not be read.
package com.yanzhenjie.kalle.exception

import com.yanzhenjie.kalle.Request

class ParseError(val request: Request) : Exception("ParseError $request")
