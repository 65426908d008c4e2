// 替身：代替无法获取的厂商库 com.melnelor.bdf 中的同名类，只含被调用的成员
package com.melnelor.bdf.base.common.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.BeanUtils;

public class BeanHelper {
    /**
     * 为每个源对象新建一个目标类型的对象并复制属性
     */
    public static <T> List<T> copyProperties(Collection<?> sources, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Object source : sources) {
            T target = BeanUtils.instantiateClass(type);
            BeanUtils.copyProperties(source, target);
            result.add(target);
        }
        return result;
    }
}
