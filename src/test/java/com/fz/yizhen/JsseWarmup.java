package com.fz.yizhen;

import javax.net.ssl.SSLContext;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire run listener (outside Robolectric's sandbox, before any test class runs):
 * initialises the JDK's own TLS (SunJSSE) while the JDK providers are still first.
 * Robolectric puts Conscrypt first for each test; if SunJSSE's static tables are first
 * initialised after that, their class initialisers fail (Conscrypt rejects binary EC curves)
 * and every JDK-side TLS server/engine in the JVM is broken for the rest of the run.
 */
public class JsseWarmup extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(null, null, null);
        ctx.createSSLEngine();
    }
}
