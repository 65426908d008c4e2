/*
 * JPA access-control row that grants a subject guid (a user or a role) access to a resource guid.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 访问控制项，主体（用户或角色）对资源（功能）的授权
 */
@Entity
public class AceEntity {
    @Id
    private String guid;
    private String subjectGuid;
    private String resourceGuid;
}
