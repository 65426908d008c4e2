/*
 * JPA row linking a managing user's guid to a realm guid.
 */
package com.melnelor.dasc.account.impl.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 域与管理员的关系
 */
@Entity
public class RealmManagerEntity {
    @Id
    private String guid;
    private String userGuid;
    private String realmGuid;
}
