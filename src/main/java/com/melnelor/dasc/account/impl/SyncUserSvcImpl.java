/*
 * Registers a SyncUserSvc bean that has no methods to call.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.dasc.account.api.SyncUserSvc;

import org.springframework.stereotype.Service;

@Service
public class SyncUserSvcImpl implements SyncUserSvc {
}
