/*
 * JPA row linking a role guid to a member guid, which names a user or a role.
 */
package com.melnelor.dasc.account.impl.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 角色与成员（角色或用户）的关系
 */
@Entity
public class RoleMemberEntity {
    @Id
    private String guid;
    private String roleGuid;
    private String memberGuid;
}
