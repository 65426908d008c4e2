/*
 * JPA row linking one user guid to one organization guid.
 */
package com.melnelor.dasc.account.impl.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 组织与用户的关系
 */
@Entity
public class OrgUserEntity {
    @Id
    private String guid;
    private String userGuid;
    private String orgGuid;
}
