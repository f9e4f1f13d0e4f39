/*
 * Robolectric tests pin the app's response rules. BaseRepository.getData keeps an envelope's code
 * and message, and gives code -1 for a missing or code-less envelope. paresVmResult turns an
 * envelope into a Success or Error state. ResponseParser passes code 200 and throws
 * ParseException, carrying the code as text, for any other code. A 305 message is expected on the
 * "login" bus channel, and a failing order-detail request's message on "orderQueryDetail". The bus
 * collectors are set up before the calls that post, and TestServer.waitFor is given the condition
 * that the later checks need.
 */
package com.cyvera.repository

import androidx.lifecycle.MutableLiveData
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.cyvera.TestServer
import com.zensatra.base.entity.BaseData
import com.zensatra.base.ext.paresVmResult
import com.zensatra.base.state.VmState
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import rxhttp.wrapper.exception.ParseException
import androidx.appcompat.app.AppCompatActivity

@RunWith(RobolectricTestRunner::class)
class ResponseRulesTest {

    /**
     * Wraps a JSON body in an HTTP 200 OK response for the given URL, so the envelope's own code
     * decides what the parser does. The default URL is a login path; a test passes another URL
     * where the path matters.
     */
    private fun response(body: String, url: String = "https://www.freight-host.example/zysj/user/login") =
        Response.Builder().request(Request.Builder().url(url).build()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .body(ResponseBody.create(MediaType.get("application/json"), body)).build()

    /** Collects what is posted on a bus channel while an activity is alive. */
    private fun busPosts(channel: String): MutableList<Any?> {
        // setup() drives the activity through create, start and resume, so the observer gets an
        // owner that is already active.
        val owner = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val posts = mutableListOf<Any?>()
        ElegantBus.getDefault(channel).observe(owner, object : ObserverWrapper<Any?>() {
            override fun onChanged(value: Any?) {
                posts.add(value)
            }
        })
        // The observer fills the list later, so callers read it only after the posts have been
        // waited for.
        return posts
    }

    @Test
    fun getDataKeepsTheEnvelopeAndLabelsAMissingOne() {
        val repository = BaseRepository()
        val kept = repository.getData(BaseData<Any>("r", 500, "密码错误"))
        assertEquals(500, kept.code)
        assertEquals("密码错误", kept.msg)
        // A null envelope still yields an object, with code -1 and a null result.
        val missing = repository.getData(null as BaseData<Any>?)
        assertEquals(-1, missing.code)
        assertNull(missing.result)
        // Raw JSON strings follow the same rule: the code field is read, and a missing code gives
        // -1, as a missing envelope does.
        assertEquals(200, repository.getData("""{"code":200,"msg":"ok"}""").code)
        assertEquals(-1, repository.getData("""{"msg":"no code"}""").code)
    }

    @Test
    fun paresVmResultGivesSuccessErrorOrLogin() {
        val logins = busPosts("login")
        val state = MutableLiveData<VmState<Any>>()
        state.paresVmResult(BaseData<Any>("data", 200, ""))
        assertEquals("data", (state.value as VmState.Success).data)
        // A 500 gives Error carrying the envelope's msg as errorMsg.
        state.paresVmResult(BaseData<Any>(null, 500, "验证码错误"))
        assertEquals("验证码错误", (state.value as VmState.Error).error.errorMsg)
        // A 305 both sets an Error state and posts the message on the login channel. The post is
        // waited for rather than assumed to have landed when the call returns.
        state.paresVmResult(BaseData<Any>(null, 305, "登录已失效"))
        TestServer.waitFor { logins.isNotEmpty() }
        assertTrue(state.value is VmState.Error)
        assertEquals(listOf<Any?>("登录已失效"), logins)
    }

    @Test
    fun responseParserThrowsOnAFailingCodeAndSends305ToLogin() {
        val logins = busPosts("login")
        val details = busPosts("orderQueryDetail")
        val parser = object : ResponseParser<String>() {}
        // A 200 envelope with a null result parses to its msg, "ok".
        assertEquals("ok", parser.onParse(response("""{"code":200,"msg":"ok","result":null}""")))
        try {
            // A 500 on the order/queryDetails path throws with errorCode "500" and posts its msg
            // on orderQueryDetail. fail() runs only if nothing was thrown.
            parser.onParse(response("""{"code":500,"msg":"订单不存在"}""", "https://www.freight-host.example/zysj/order/queryDetails/9"))
            fail()
        } catch (e: ParseException) {
            assertEquals("500", e.errorCode)
        }
        try {
            parser.onParse(response("""{"code":305,"msg":"登录已失效"}"""))
            fail()
        } catch (e: ParseException) {
            assertEquals("305", e.errorCode)
        }
        // Each channel must end with exactly one message. So the 500's message went only to
        // orderQueryDetail, and the 305's message only to login.
        TestServer.waitFor { logins.isNotEmpty() && details.isNotEmpty() }
        assertEquals(listOf<Any?>("订单不存在"), details)
        assertEquals(listOf<Any?>("登录已失效"), logins)
    }
}
