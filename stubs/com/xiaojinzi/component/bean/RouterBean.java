// Stand-in for the Component router's RouterBean (com.xiaojinzi.component, not served by any
// registry): only the members this app uses. One route: its target Activity and interceptor names.
package com.xiaojinzi.component.bean;

import java.util.ArrayList;
import java.util.List;

public class RouterBean {

    private String desc;
    private Class<?> targetClass;
    private List<String> interceptorNames = new ArrayList<>();

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    public List<String> getInterceptorNames() {
        return interceptorNames;
    }

    public void setInterceptorNames(List<String> interceptorNames) {
        this.interceptorNames = interceptorNames == null ? new ArrayList<>() : interceptorNames;
    }
}
