/*
 * JPA row linking a realm guid to an organization guid.
 */
package com.melnelor.dasc.account.impl.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 域与组织的关系
 */
@Entity
public class RealmOrgEntity {
    @Id
    private String guid;
    private String realmGuid;
    private String orgGuid;
}
