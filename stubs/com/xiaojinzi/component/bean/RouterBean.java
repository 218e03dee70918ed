/*
 * Stand-in for the component router library (not served): one route, the page class it opens.
 */
package com.xiaojinzi.component.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only a description, a target class and an interceptor list, which the getter returns as
 * the stored list rather than a copy.
 */
public class RouterBean {

    private String desc;
    private Class<?> targetClass;
    private List<Object> pageInterceptors = new ArrayList<>();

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

    public List<Object> getPageInterceptors() {
        return pageInterceptors;
    }

    public void setPageInterceptors(List<Object> pageInterceptors) {
        this.pageInterceptors = pageInterceptors;
    }
}
