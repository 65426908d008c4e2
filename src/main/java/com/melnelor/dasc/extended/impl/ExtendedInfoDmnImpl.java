/*
 * Registers an ExtendedInfoDmn bean; the interface declares no methods.
 */
package com.melnelor.dasc.extended.impl;

import com.melnelor.dasc.extended.api.ExtendedInfoDmn;

import org.springframework.stereotype.Service;

@Service
public class ExtendedInfoDmnImpl implements ExtendedInfoDmn {
}
