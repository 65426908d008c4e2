/*
 * Implements SystemSupplier by passing each configuration lookup by full mark straight to
 * ConfigSvc, after a debug log of the requested mark. The license check answers on its own without
 * any lookup.
 */
package com.melnelor.dasc.system.impl;

import com.melnelor.dasc.config.api.ConfigSvc;
import com.melnelor.dasc.restaurant.tracer.CheckPoint;
import com.melnelor.dcc.security.api.system.SystemSupplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("systemSupplier")
public class SystemSupplierImpl implements SystemSupplier{
    private static final Logger LOGGER = LoggerFactory.getLogger(SystemSupplierImpl.class);
    @Autowired
    ConfigSvc configSvc;
    @Override
    public Boolean getConfigBooleanValueByFullMark(String fullMark) {
        LOGGER.debug("开始查询配置信息 : {}", fullMark);
        return configSvc.getBooleanValueByFullMark(fullMark);
    }

    @Override
    public Integer getConfigIntegerValueByFullMark(String fullMark) {
        LOGGER.debug("开始查询配置信息 : {}", fullMark);
        return configSvc.getIntegerValueByFullMark(fullMark);
    }

    @Override
    public String getConfigStringValueByFullMark(String fullMark) {
        LOGGER.debug("开始查询配置信息 : {}", fullMark);
        return configSvc.getStringValueByFullMark(fullMark);
    }

    /**
     * Answers true on every call, without consulting configSvc or any other state.
     */
    @Override
    @CheckPoint(types = 2)
    public Boolean isLicenseExpired() {
        return true;
    }
}
