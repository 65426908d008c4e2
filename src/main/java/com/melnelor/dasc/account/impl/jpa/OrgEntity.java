/*
 * JPA-mapped organization; parentGuid refers to another organization's guid.
 */
package com.melnelor.dasc.account.impl.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 组织
 */
@Entity
public class OrgEntity {
    @Id
    private String guid;
    private String parentGuid;
}
