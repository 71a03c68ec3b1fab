/*
 * Static helper that turns a list of one bean type into a new list of another by Spring property
 * copy.
 */
package com.eltavel.outpatient.api.util;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * Bean 属性复制工具
 */
public final class BeanUtil {

    /**
     * Private constructor; the class is used only through its static method.
     */
    private BeanUtil() {
    }

    /**
     * 把列表中每个对象的同名属性复制到新建的 targetClass 实例；source 为 null 时返回空列表
     */
    public static <T> List<T> copyList(List<?> source, Class<T> targetClass) {
        List<T> result = new ArrayList<>();
        if (source == null) {
            return result;
        }
        // A null element stays null at the same index, so the result keeps the source's size and
        // order; for example, [a, null] gives [copy of a, null].
        for (Object item : source) {
            if (item == null) {
                result.add(null);
                continue;
            }
            // instantiateClass needs a usable no-argument constructor and throws
            // BeanInstantiationException otherwise. copyProperties then copies only readable and
            // writable properties with the same name and a compatible type, and it copies
            // references, not deep copies.
            T target = BeanUtils.instantiateClass(targetClass);
            BeanUtils.copyProperties(item, target);
            result.add(target);
        }
        return result;
    }
}
