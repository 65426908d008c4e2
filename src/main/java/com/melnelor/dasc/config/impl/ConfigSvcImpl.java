/*
 * Answers ConfigSvc lookups directly from the Spring Environment, so every property source it
 * holds is visible. PwdUtil reads its hash algorithm through this class.
 */
package com.melnelor.dasc.config.impl;

import com.melnelor.dasc.config.api.ConfigSvc;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

/**
 * 从Spring环境中读取配置项
 */
@Service
public class ConfigSvcImpl implements ConfigSvc {
    @Autowired
    Environment environment;

    @Override
    public Boolean getBooleanValueByFullMark(String fullMark) {
        // The Environment converts the text to the requested type and gives null for a missing
        // key. Text it cannot convert throws an exception instead of returning null.
        return environment.getProperty(fullMark, Boolean.class);
    }

    @Override
    public Integer getIntegerValueByFullMark(String fullMark) {
        return environment.getProperty(fullMark, Integer.class);
    }

    @Override
    public String getStringValueByFullMark(String fullMark) {
        return environment.getProperty(fullMark);
    }
}
