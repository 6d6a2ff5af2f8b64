package com.obrinex.main.webview;

import android.webkit.WebView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Closure that lets the aspect run the go-back step of MallWebViewClient.
public class ShouldOverrideUrlAdvice extends AroundClosure {
    public ShouldOverrideUrlAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MallWebViewClient.goBackAdvice((WebView) state[0], (JoinPoint) state[1]);
        return null;
    }
}
