/*
 * JPA entity for a project, keyed by a generated uuid2 string. It owns the one-to-one link to its
 * target data set, while the owning user is kept only as an id string rather than a relation.
 */
package com.quarorex.backend.data.entities;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToOne;

import org.hibernate.annotations.GenericGenerator;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class ProjectEntity {

    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid2")
    private String id;

    private String name;
    private String userId;

    @OneToOne
    private TargetDataSetEntity targetDataSet;
}
