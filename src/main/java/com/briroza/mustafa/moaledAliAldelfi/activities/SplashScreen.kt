package com.briroza.mustafa.moaledAliAldelfi.activities

import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.briroza.mustafa.moaledAliAldelfi.R
import com.wang.avi.AVLoadingIndicatorView

class SplashScreen : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        // Waits 3 seconds off the UI thread so the indicator keeps animating, and longer while the
        // user is away. It then opens MainActivity and finishes, so Back does not return to the
        // splash screen; once the splash is gone (Back, rotation) it opens nothing.
        object : Thread(){
            override fun run() {
                Thread.sleep(3000)
                while (lifecycle.currentState == Lifecycle.State.CREATED) Thread.sleep(100)
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    startActivity(Intent(applicationContext, MainActivity::class.java))
                    finish()
                }
            }

        }.start()

        startAnim()
    }

    fun startAnim() {
        findViewById<AVLoadingIndicatorView>(R.id.avi).show()
    }

    fun stopAnim() {
        findViewById<AVLoadingIndicatorView>(R.id.avi).hide()
    }

}
