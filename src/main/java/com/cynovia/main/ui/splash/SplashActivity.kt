/*
 * Shows a full-screen splash, makes sure the user has agreed to the terms, then opens MainActivity
 * after a fixed delay. onCreate sets the window layout and fills AgreementStore with agreement
 * links, either synchronously from fixed values or later from a background network request. It
 * then checks the stored consent: if already agreed it schedules the jump, otherwise it shows the
 * agreement dialog, whose accept path records consent before scheduling. The jump is a Runnable
 * posted on `handler`, and onDestroy removes it so a destroyed splash never starts the main
 * screen.
 */
package com.cynovia.main.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import app.agreement.AgreementApi
import app.common.util.AgreementStore
import app.common.util.ChannelUtil
import app.consent.AgreementEntity
import app.dialog.HomeAgreementWrapper
import com.camera.app.main.MainApplication as App
import com.zennonia.jhtsz.asfxdz.MainActivity
import com.zs.camera.daisy.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivity : FragmentActivity() {
    /**
     * Holds the pending jump; onDestroy clears every callback and message on it.
     */
    private val handler = Handler()
    private val jumpRunnable = Runnable { navigateToMain() }
    private val mainHandler = Handler(Looper.getMainLooper())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp: WindowManager.LayoutParams = getWindow().getAttributes()
            // On API 28 and later, lets the window draw into the display cutout along the short
            // edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            getWindow().setAttributes(lp)
        }
        val decorView: View = getWindow().getDecorView()
        // Content is laid out behind the system bars while the bars stay visible.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        // On the fixed-channel path the links are stored before the dialog can appear; on the
        // network path they may arrive after it is shown.
        this.setupAgreements()
        if (AgreementEntity.consent.isAgreed) {
            this.delayProceed()
        } else {
            HomeAgreementWrapper.agreementDialog.show(
                this,
                object : HomeAgreementWrapper.Callback {
                    override fun onReject() {
                        finish()
                    }

                    // Consent is stored first, so later launches take the direct path at 43;
                    // initUmeng runs only after agreement.
                    override fun onAccept() {
                        AgreementEntity.consent.setAgreed(true)
                        (App.CONTEXT as App).initUmeng()
                        this@SplashActivity.delayProceed()
                    }
                })
        }
    }


    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        // Removing the pending runnable stops navigateToMain from firing after the activity is
        // gone, for example when back is not involved but the system destroys the splash.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is ignored on the splash screen
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            // Returning true consumes back, so the splash cannot be left before the jump or the
            // dialog choice.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @SuppressLint("CheckResult")
    private fun delayProceed() {
        this.scheduleJump()
    }

    private fun setupAgreements() {
        val channel: String =
            ChannelUtil.getChannel(this)
        // Baidu channel builds use fixed agreement links
        if (channel.contains("baidu")) {
            AgreementStore.put(
                "privacy_agreement",
                "https://h5.agreements.example/protocol-config/cjxj/498eea22dbe54d9a97089859cb5f48b3.html"
            )
            AgreementStore.put(
                "user_agreement",
                "https://h5.agreements.example/protocol-config/cjxj/6f8bc425cfcf4b7594bfe31b755a5830.html"
            )
            AgreementStore.put(
                "sdk_list_agreement",
                "https://h5.agreements.example/protocol-config/cjxj/422d7ea39afe448898c771c2d5652ef5.html"
            )
            AgreementStore.put(
                "detailed_list_agreement",
                "https://h5.agreements.example/protocol-config/cjxj/30e43258fc7541edb9b37721a28d9364.html"
            )
            return
        }
        // The coroutine is not tied to this activity's lifecycle and may finish after the splash
        // has closed.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = AgreementApi(2).getAgreementList.await()

                if (response.code == 200 && response.data != null) {
                    for (protocolInfo in response.data) {
                        // Types 1, 2, 7 and 8 map to the four keys; other types are ignored, and a
                        // repeated type overwrites the earlier link, so two type-1 entries leave
                        // the second URL stored.
                        if (protocolInfo?.protocolType == 1) {
                            AgreementStore.put("privacy_agreement", protocolInfo.protocolUrl)
                        }
                        if (protocolInfo?.protocolType == 2) {
                            AgreementStore.put("user_agreement", protocolInfo.protocolUrl)
                        }
                        if (protocolInfo?.protocolType == 7) {
                            AgreementStore.put("sdk_list_agreement", protocolInfo.protocolUrl)
                        }
                        if (protocolInfo?.protocolType == 8) {
                            AgreementStore.put("detailed_list_agreement", protocolInfo.protocolUrl)
                        }
                    }
                }
            } catch (e: Exception) {
                // Failures leave the stored agreement links unchanged
            }
        }
    }

    private fun scheduleJump() {
        // The main screen opens 3000 ms after this call, whether consent was just given or given
        // on an earlier run.
        handler.postDelayed(jumpRunnable, 3000)
    }

     private fun navigateToMain() {
        val intent = Intent(this, MainActivity::class.java)
        // finish() below removes the splash, so back from the main screen does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }


}
