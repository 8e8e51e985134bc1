// Stand-in for the Xray monitoring SDK's marker annotation: classes its build plug-in traced.
package com.baidu.xray.agent.instrument;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
