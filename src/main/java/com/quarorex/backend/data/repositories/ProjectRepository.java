/*
 * Spring Data JPA repository for ProjectEntity, keyed by String id.
 */
package com.quarorex.backend.data.repositories;

import com.quarorex.backend.data.entities.ProjectEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ProjectRepository extends JpaRepository<ProjectEntity, String> {

}
