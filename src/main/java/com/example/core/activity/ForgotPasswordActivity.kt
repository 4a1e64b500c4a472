/*
 * Shows a forgot-password screen: onCreate inflates the layout, then initialize binds the email
 * field, send button, sign-up text, back frame and progress bar. A tap on the back frame closes
 * the screen with RESULT_FIRST_USER, a tap on the sign-up text opens the job selection screen
 * through IntentUtil, and the progress bar starts hidden.
 */
package com.example.core.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.example.core.R
import com.example.core.constant.StringConstant
import com.example.core.dialogue.AlertDialogue
import com.example.core.intentutil.IntentUtil

class ForgotPasswordActivity : AppCompatActivity() {
    lateinit var mFramBack: FrameLayout
    lateinit var mProgressBar: ProgressBar
    lateinit var mEtEmail: EditText
    lateinit var mBtnSender: Button
    lateinit var mTxtSignup: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        // initialize must run after setContentView, because findViewById only finds views in the
        // inflated layout and the lateinit fields throw if read unset.
        initialize()
    }


    public fun initialize() {
        // Keeps the soft keyboard hidden when the screen first appears.
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
        mProgressBar = findViewById(R.id.progressbarForgotPass)
        mEtEmail = findViewById(R.id.etEmail)
        mBtnSender = findViewById(R.id.btnSend)
        mTxtSignup = findViewById(R.id.txtSignupForgotPass)
        mFramBack = findViewById(R.id.framBack)
        mFramBack.setOnClickListener {
           finishActivity()
        }
        mTxtSignup.setOnClickListener {
            IntentUtil.openSelectJobScreen(this)
        }
        mProgressBar.visibility = View.GONE
    }

    public fun finishActivity(){
        // The caller gets RESULT_FIRST_USER with an Intent that carries no extras.
        setResult(RESULT_FIRST_USER,Intent())
        finish()
    }

    public fun showAlerDialogue(){
        AlertDialogue.showAlertDialogue(this,StringConstant.CHECK_YOUR_INBOX,StringConstant.FORGOT_PASSWORD_MESSAGE_INSTRUCTION)
    }
}
