// Stand-in for Kalle's CacheMode (bundled in Net 2.x, not served): HTTP means caching as the HTTP headers say.
package com.yanzhenjie.kalle.simple.cache

enum class CacheMode { HTTP }
