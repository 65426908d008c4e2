// 替身：代替无法获取的厂商库 com.melnelor.bdf 中的同名类，只含被调用的成员
package com.melnelor.bdf.util.ext;

import javassist.ClassPool;
import javassist.CtBehavior;
import javassist.CtClass;
import javassist.LoaderClassPath;
import javassist.Modifier;
import javassist.NotFoundException;
import javassist.bytecode.LocalVariableAttribute;

public class ReflectionUtil {
    private static final ClassPool POOL = new ClassPool(true);

    static {
        POOL.appendClassPath(new LoaderClassPath(ReflectionUtil.class.getClassLoader()));
    }

    /**
     * 从类文件的局部变量表中读取方法的参数名
     */
    public static String[] getMethodParamNames(String className, String methodName, Class<?>[] parameterTypes) throws NotFoundException {
        CtClass[] types = new CtClass[parameterTypes.length];
        for (int i = 0; i < parameterTypes.length; i++) {
            types[i] = POOL.get(parameterTypes[i].getTypeName());
        }
        CtBehavior method = POOL.get(className).getDeclaredMethod(methodName, types);
        LocalVariableAttribute table = (LocalVariableAttribute) method.getMethodInfo().getCodeAttribute()
                .getAttribute(LocalVariableAttribute.tag);
        String[] names = new String[types.length];
        int slot = Modifier.isStatic(method.getModifiers()) ? 0 : 1;
        for (int i = 0; i < types.length; i++) {
            for (int j = 0; j < table.tableLength(); j++) {
                if (table.index(j) == slot) {
                    names[i] = table.variableName(j);
                }
            }
            slot += types[i] == CtClass.longType || types[i] == CtClass.doubleType ? 2 : 1;
        }
        return names;
    }
}
