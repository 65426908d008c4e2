/*
 * JPA-mapped role; parentGuid refers to another role's guid.
 */
package com.melnelor.dasc.account.impl.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 角色
 */
@Entity
public class RoleEntity {
    @Id
    private String guid;
    private String parentGuid;
}
