/*
 * Checks under Robolectric that the app's data paths reach the server and come back, with Koin
 * started fresh from appModule and AppServer running. Every Koin definition must resolve, the view
 * models must carry server answers into LiveData, the status and agreement calls must return
 * parsed results, and the cartoon and upload calls must return media that can be decoded. Tests
 * that wait on LiveData use await, which drives the main looper until a value appears. The cartoon
 * tests wait on a CountDownLatch in Result instead, because those answers arrive through
 * callbacks.
 */
package app.di

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.LiveData
import org.robolectric.RuntimeEnvironment
import app.agreement.AgreementApi
import app.cartoon.core.common.api.CartoonApi
import app.cartoon.core.common.api.CartoonCallback
import app.data.remote.impl.BillEntity
import appserver.AppServer
import com.app.data.model.StatusBody
import com.app.ui.screens.FeedbackViewModel
import com.dccgt.jhxdrzgdx.nbxfdx.PhotoPickerPresenter
import com.app.ui.screens.SettingsViewModel
import com.core.network.result.ApiResult
import com.google.gson.Gson
import com.net.api.request.FeedbackRequest
import com.net.model.bean.ConfigRequest
import com.net.model.bean.VersionInfo
import kotlinx.coroutines.runBlocking
import lib.service.core.core.task.UploadCallback
import lib.service.core.core.task.UploadTask
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataChainTest {
    /**
     * Runs before each test. The server must be up before any call is made. stopKoin comes before
     * startKoin because startKoin fails while a Koin context is still running.
     */
    @Before
    fun start() {
        AppServer.ensureStarted()
        stopKoin()
        startKoin {
            androidLogger(org.koin.core.logger.Level.INFO)
            androidContext(RuntimeEnvironment.getApplication())
            modules(appModule())
        }
    }

    /**
     * Stops Koin so that the next test's startKoin begins with an empty global context.
     */
    @After
    fun stop() {
        stopKoin()
    }

    /**
     * Each round first runs the tasks posted to the main looper, where LiveData values set from
     * other threads land, and then returns the first non-null value. The 400 rounds with 50 ms
     * sleeps give up after about 20 s. A null value counts as no answer, so a test that reuses the
     * same LiveData must set it to null first.
     */
    private fun <T> await(data: LiveData<T>): T {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            data.value?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no answer")
    }

    @Test
    @OptIn(KoinInternalApi::class)
    fun everyDefinitionResolves() {
        val koin = GlobalContext.get()
        // One definition can be registered under several keys, so distinct keeps a single entry
        // per definition before resolving.
        val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
        // At least nine distinct definitions must exist. Each one is then resolved by its primary
        // type and qualifier, with no parameters.
        assertTrue(definitions.size >= 9)
        definitions.forEach { assertNotNull(koin.get<Any>(it.primaryType, it.qualifier, null)) }
        // The screens' own lookup: through the activity's view-model store.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Asking twice through the same activity must give the same instance, which shows the view
        // model is held in the activity's store and not built anew.
        val viewModel = app.common.viewmodel.BillEntity.getViewModel(activity, FeedbackViewModel::class, null, null)
        assertSame(viewModel, app.common.viewmodel.BillEntity.getViewModel(activity, FeedbackViewModel::class, null, null))
        // Koin's own getViewModel extension must cache PhotoPickerPresenter in the same way.
        assertSame(activity.getViewModel<PhotoPickerPresenter>(), activity.getViewModel<PhotoPickerPresenter>())
    }

    @Test
    fun feedbackAnswerOrFailureReachesSubmitResult() {
        val viewModel = GlobalContext.get().get<FeedbackViewModel>()
        val request = FeedbackRequest()
        request.setContent("拍照很好用")
        request.setContactInformation("13812345678")
        request.setFeedbackType(99)
        viewModel.submit(request)
        // The first submit carries content, phone and type 99, and the server's thank-you text
        // must reach submitResult.
        assertEquals("感谢您的反馈，我们会尽快处理", await(viewModel.submitResult))

        // Cleared so that await waits for the answer to the second submit and does not return the
        // first one.
        viewModel.submitResult.value = null
        // Empty content makes the request fail, and the failure text is what submitResult
        // receives.
        request.setContent("")
        viewModel.submit(request)
        assertEquals("提交失败，请稍后重试", await(viewModel.submitResult))
    }

    @Test
    fun configOfAKeyFillsConfigLiveData() {
        val viewModel = GlobalContext.get().get<SettingsViewModel>()
        val request = ConfigRequest()
        request.appSource = "cjxj"
        request.configKey = "version_message_info"
        viewModel.fetchConfig(request)
        val answer = await(viewModel.configLiveData)
        // The known key answers with status 1. configValue is itself JSON, so it is parsed into
        // VersionInfo to show it holds a versionId.
        assertEquals(1, answer.status)
        assertNotNull(Gson().fromJson(answer.configValue, VersionInfo::class.java).versionId)

        // Reset for the same reason as in the feedback test. An unknown key must come back as an
        // answer with status 0, not as a missing answer.
        viewModel.configLiveData.value = null
        request.configKey = "no_such_key"
        viewModel.fetchConfig(request)
        assertEquals(0, await(viewModel.configLiveData).status)
    }

    @Test
    fun statusIsAcceptedOrRefusedWithTheServersMessage() = runBlocking {
        // updateStatus suspends, hence runBlocking. Status 2 is accepted and echoed back in the
        // data.
        val accepted = BillEntity().updateStatus(StatusBody("cjxj", "device-1", 2))
        assertEquals(2, (accepted as ApiResult.Success).data!!.status)
        val refused = BillEntity().updateStatus(StatusBody("cjxj", "device-1", 5))
        // Status 5 is refused, and the error message is a fixed prefix joined directly to the
        // server's own message.
        assertEquals("Failed to ad未知状态", (refused as ApiResult.Error).exception.message)
    }

    @Test
    fun agreementListHoldsTheFourTypes() = runBlocking {
        // The list must hold exactly these protocol types, in this order.
        val response = AgreementApi(2).getAgreementList.await()
        assertEquals(listOf(1, 2, 7, 8), response.data!!.map { it!!.protocolType })
    }

    /**
     * Builds a 64 by 48 JPEG, left half one colour and right half another, and returns it as
     * Base64 without line breaks, the form the generate calls take.
     */
    private fun picture(): String {
        val image = BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until 48) for (x in 0 until 64) image.setRGB(x, y, if (x < 32) 0xE0C0A0 else 0x203080)
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "jpg", out)
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }

    /**
     * Collects one callback answer. Both success and error count the latch down, so await returns
     * within 60 s either way. data stays null after an error or a timeout.
     */
    private class Result : CartoonCallback {
        val done = CountDownLatch(1)
        var data: String? = null

        override fun error() = done.countDown()

        override fun onSuccess(result: String?) {
            data = result
            done.countDown()
        }

        fun await(): ByteArray? {
            done.await(60, TimeUnit.SECONDS)
            // The MIME decoder also accepts Base64 that is split over lines. A null answer gives
            // null instead of bytes.
            return data?.let { Base64.getMimeDecoder().decode(it) }
        }
    }

    @Test
    fun comicFaceAndLivePhotoComeBackProcessed() {
        val comic = Result()
        // Type 1 with a known style must return an image of the input's size, 64 by 48.
        CartoonApi().generate(1, picture(), "", "classic_cartoon", -1, "", comic)
        val image = ImageIO.read(ByteArrayInputStream(comic.await()))
        assertEquals(64, image.width)
        assertEquals(48, image.height)

        val unknownStyle = Result()
        CartoonApi().generate(1, picture(), "", "no_style", -1, "", unknownStyle)
        // An unknown style ends in error, so no bytes come back.
        assertEquals(null, unknownStyle.await())

        val clip = Result()
        // UploadCallback routes onSuccess to success, which this object passes on to the shared
        // Result.
        UploadTask().submit(5, picture(), "", "", -1, "", object : UploadCallback {
            override fun success(str: String?) = clip.onSuccess(str)

            override fun error() = clip.error()
        })
        // In an ISO base media (MP4) file, bytes 4 to 7 hold the box type ftyp after a 4-byte
        // size. Finding it shows the clip is such a video.
        assertEquals("ftyp", String(clip.await()!!.copyOfRange(4, 8)))
    }
}
