/*
 * Builds a feedback form that checks a mainland-style mobile number and non-empty content, then
 * hands a FeedbackRequest to FeedbackViewModel. initView wires the title, text watchers, the four
 * type buttons, back, submit and hotline clicks, and onFeedbackTypeChanged keeps feedbackType in
 * step with the chosen button. onSubmitClick validates the fields and calls viewModel.submit, and
 * observeViewModel turns each submitResult message into a toast followed by finish(). The hotline
 * button opens a reused Dialog whose buttons close it or put a fixed string on the clipboard.
 */
package com.app.camera.ui.activity

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import app.common.util.AppInfo
import app.common.util.DeviceInfo
import app.common.util.StatusBarHelper
import app.common.util.StringUtil
import app.common.util.ToastUtil
import app.common.view.HomeBillWrapper
import app.common.viewmodel.BillEntity

import com.app.camera.ui.base.BaseActivity
import com.data.module.viewmodel.FeedbackViewModel
import com.net.api.request.FeedbackRequest
import com.zs.camera.daisy.R

import java.util.regex.Pattern

class FeedbackActivity : BaseActivity<FeedbackViewModel>() {

    private var feedbackType = 1 // 默认反馈类型
    /**
     * Created on the first showServiceDialog call and kept for later calls, so the same Dialog
     * instance is reused each time the hotline button is tapped.
     */
    private var dialog: Dialog? = null

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun createViewModel(): FeedbackViewModel {
        // Builds the view model through BillEntity.getViewModel with this activity as owner and
        // both optional arguments null.
        return BillEntity.getViewModel(this, FeedbackViewModel::class, null, null)
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setTopPadding(this, findViewById<ConstraintLayout>(R.id.rl_top))
        StatusBarHelper.init(this)
        // When the extra "jubao_type" is missing it reads as 0, so only the value 11 selects the
        // complaint title; any other value gives the feedback title.
        if (intent != null) {
            if (intent.getIntExtra("jubao_type", 0) == 11) {
                findViewById<TextView>(R.id.tv_title).text = "投诉举报"
            } else {
                findViewById<TextView>(R.id.tv_title).text = "意见反馈"
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(View.OnClickListener {
            this.onBackClick(it)
        })

        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Reads the EditText itself rather than s, and fires on every change while the
                // length is 200 or more, so each further edit at that length shows the toast
                // again.
                if (findViewById<EditText>(R.id.et_idea).text.length >= 200) {
                    ToastUtil.showToast("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        //反馈类型监听
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { group, checkedId ->
            onFeedbackTypeChanged(group, checkedId)
        }

        // This replaces the back-icon listener set above, so the back icon runs onCloseClick; both
        // only call finish(), so behaviour is unchanged, but only this later registration is live.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(View.OnClickListener {
            this.onCloseClick(it)
        })

        findViewById<TextView>(R.id.tv_commit).setOnClickListener(View.OnClickListener {
            onSubmitClick(it)
        })

        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener(View.OnClickListener {
            this.onHotlineClick(it)
        })
    }

    override fun observeViewModel() {
        // Every value posted to submitResult, success or error text alike, is shown as a toast and
        // then closes the activity.
        viewModel.submitResult.observe(this) {
            showToastAndFinish(it)
        }
    }

    override fun initData() {
    }

    /**
     * Returns false both when the pattern does not match and when matching throws; for example
     * "13812345678" passes, "12812345678" fails on its second digit and "1381234567" fails on
     * length.
     */
    fun isValidPhone(phone: String): Boolean {
        var result = false
        try {
            // 手机号正则：1开头，第二位3-9，共11位数字
            val pattern: Pattern = Pattern.compile("^1[3-9]\\d{9}$")
            val matcher = pattern.matcher(phone)
            result = matcher.matches() // 判断是否完全匹配
        } catch (e: Exception) { }
        return result
    }

    /**
     * Maps the checked button to the code sent as feedbackType: rb_jy gives 1, rb_ts 2, rb_gz 3
     * and rb_qt 99, so the default of 1 equals the rb_jy choice.
     */
    private fun onFeedbackTypeChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            // Each branch recolours all four buttons so exactly one shows the selected colour and
            // the rest the normal one; the when has no else, so an unmatched id leaves
            // feedbackType and colours unchanged.
            R.id.rb_jy -> {
                feedbackType = 1
                val jyRb = findViewById<RadioButton>(R.id.rb_jy)
                HomeBillWrapper.setTextColor(jyRb, resources.getColor(R.color.feedback_type_selected))
                val tsRb = findViewById<RadioButton>(R.id.rb_ts)
                HomeBillWrapper.setTextColor(tsRb, resources.getColor(R.color.feedback_type_normal))
                val gzRb = findViewById<RadioButton>(R.id.rb_gz)
                HomeBillWrapper.setTextColor(gzRb, resources.getColor(R.color.feedback_type_normal))
                val qtRb = findViewById<RadioButton>(R.id.rb_qt)
                HomeBillWrapper.setTextColor(qtRb, resources.getColor(R.color.feedback_type_normal))
            }
            R.id.rb_ts -> {
                feedbackType = 2
                val jyRb = findViewById<RadioButton>(R.id.rb_jy)
                HomeBillWrapper.setTextColor(jyRb, resources.getColor(R.color.feedback_type_normal))
                val tsRb = findViewById<RadioButton>(R.id.rb_ts)
                HomeBillWrapper.setTextColor(tsRb, resources.getColor(R.color.feedback_type_selected))
                val gzRb = findViewById<RadioButton>(R.id.rb_gz)
                HomeBillWrapper.setTextColor(gzRb, resources.getColor(R.color.feedback_type_normal))
                val qtRb = findViewById<RadioButton>(R.id.rb_qt)
                HomeBillWrapper.setTextColor(qtRb, resources.getColor(R.color.feedback_type_normal))
            }
            R.id.rb_gz -> {
                feedbackType = 3
                val jyRb = findViewById<RadioButton>(R.id.rb_jy)
                HomeBillWrapper.setTextColor(jyRb, resources.getColor(R.color.feedback_type_normal))
                val tsRb = findViewById<RadioButton>(R.id.rb_ts)
                HomeBillWrapper.setTextColor(tsRb, resources.getColor(R.color.feedback_type_normal))
                val gzRb = findViewById<RadioButton>(R.id.rb_gz)
                HomeBillWrapper.setTextColor(gzRb, resources.getColor(R.color.feedback_type_selected))
                val qtRb = findViewById<RadioButton>(R.id.rb_qt)
                HomeBillWrapper.setTextColor(qtRb, resources.getColor(R.color.feedback_type_normal))
            }
            R.id.rb_qt -> {
                feedbackType = 99
                val jyRb = findViewById<RadioButton>(R.id.rb_jy)
                HomeBillWrapper.setTextColor(jyRb, resources.getColor(R.color.feedback_type_normal))
                val tsRb = findViewById<RadioButton>(R.id.rb_ts)
                HomeBillWrapper.setTextColor(tsRb, resources.getColor(R.color.feedback_type_normal))
                val gzRb = findViewById<RadioButton>(R.id.rb_gz)
                HomeBillWrapper.setTextColor(gzRb, resources.getColor(R.color.feedback_type_normal))
                val qtRb = findViewById<RadioButton>(R.id.rb_qt)
                HomeBillWrapper.setTextColor(qtRb, resources.getColor(R.color.feedback_type_selected))
            }
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onCloseClick(view: View?) {
        finish()
    }

    /**
     * Finishing right after the toast relies on ToastUtil showing the message independently of
     * this activity's window.
     */
    private fun showToastAndFinish(message: String) {
        ToastUtil.showToast(message)
        finish()
    }

    private fun onHotlineClick(view: View?) {
        showServiceDialog()
    }

    /**
     * Copies the literal text "123456789" under the clip label "Label" and confirms it with a
     * short toast tied to the application context.
     */
    private fun onCopyQqClick(view: View?) {
        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("Label", "123456789")
        clipboardManager.setPrimaryClip(clipData)
        Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
    }

    private fun onDialogCloseClick(view: View) {
        // Only reachable from the dialog's close button, which is wired inside showServiceDialog
        // after dialog has been assigned, so the non-null assertion holds there.
        dialog!!.dismiss()
    }


    private fun onSubmitClick(view: View?) {
        // Checks the untrimmed phone text, so a number with leading or trailing spaces fails the
        // 11-character test and shows the phone error before any content check runs.
        if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11 || !isValidPhone(
                findViewById<EditText>(R.id.et_phone).text.toString()
            )
        ) {
            ToastUtil.showToast("请输入正确的手机号码")
            return
        }
        // Trimming drops every character up to and including the space, so whitespace or control
        // characters alone count as empty content.
        val feedbackContent = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
        // Because the phone already passed the stricter test above, in practice only an empty
        // feedbackContent can make this branch show the empty-field toast.
        if (StringUtil.isEmpty(feedbackContent) || StringUtil.isEmpty(
                findViewById<EditText>(
                    R.id.et_phone
                ).text.toString().trim { it <= ' ' }
            ) || findViewById<EditText>(R.id.et_phone).text.toString().length != 11
        ) {
            ToastUtil.showToast("反馈内容或者联系人不能为空")
            return
        }
        val request = FeedbackRequest()
        request.setAppSource("cjxj")
        request.setAppVersion(AppInfo.getVersionName())
        request.setDeviceId(DeviceInfo.getDeviceId())
        // Content and contact are read again and trimmed here, so the request carries the same
        // trimmed text that passed validation.
        request.setContent(findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' })
        request.setContactInformation(findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' })
        // Sends whichever code onFeedbackTypeChanged last stored, or 1 if no button change has
        // been reported yet.
        request.setFeedbackType(feedbackType)
        // The result arrives asynchronously through submitResult, observed in observeViewModel;
        // this method neither shows a toast nor finishes on success.
        viewModel.submit(request)
    }

    fun showServiceDialog() {
        if (dialog == null) {
            dialog = Dialog(this, R.style.ServiceDialogStyle)
        }

        // The content view and both click listeners are set again on every call, so the reused
        // Dialog always shows fresh views with current listeners attached.
        dialog!!.setContentView(R.layout.dialog_service)
        dialog!!.findViewById<View>(R.id.iv_close).setOnClickListener { view ->
            onDialogCloseClick(
                view
            )

        }
        dialog!!.findViewById<View>(R.id.tv_copy_qq).setOnClickListener { view ->
            onCopyQqClick(
                view
            )
        }
        // Touching outside dismisses the dialog, keeping the instance in dialog for the next
        // showServiceDialog call.
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.show()
    }
}
