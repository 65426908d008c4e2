/*
 * JPA row linking a managing user's guid to an application guid.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 应用与管理员的关系
 */
@Entity
public class AppManagerEntity {
    @Id
    private String guid;
    private String userGuid;
    private String appGuid;
}
