// Stand-in for the app maker's private com.feeljoy library (never published), written from the app's calls alone.
package com.feeljoy.base;

import android.text.TextUtils;
import android.view.View;

import com.feeljoy.annotation.view.ViewInject;

import java.lang.reflect.Field;

/**
 * Sets the @ViewInject fields of a host, from its class up to (not including) the given base.
 */
final class ViewInjector {

    private ViewInjector() {
    }

    static void inject(Object host, Class<?> base, View root) {
        for (Class<?> c = host.getClass(); c != null && c != base; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) continue;
                View view = root.findViewById(inject.id());
                try {
                    field.setAccessible(true);
                    field.set(host, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                // the app only names "onClick", the host's View.OnClickListener method
                if (view != null && !TextUtils.isEmpty(inject.click()) && host instanceof View.OnClickListener) {
                    view.setOnClickListener((View.OnClickListener) host);
                }
            }
        }
    }
}
