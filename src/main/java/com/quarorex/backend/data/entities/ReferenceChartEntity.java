/*
 * JPA entity for a stored reference chart file, keyed by a generated uuid2 string, whose path is
 * kept as text and which may belong to one project through a many-to-one link.
 */
package com.quarorex.backend.data.entities;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.GenericGenerator;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class ReferenceChartEntity {

    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid2")
    private String id;

    private String name;
    private String filePath;

    @ManyToOne
    private ProjectEntity project;
}
