// Stand-in for the app maker's private com.feeljoy library (never published), written from the app's calls alone.
package com.feeljoy.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field of a BaseActivity/BaseFragment: it is set to the view with this id once the
 * content view exists. click = "onClick" makes the host its View.OnClickListener.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int id();

    String click() default "";
}
