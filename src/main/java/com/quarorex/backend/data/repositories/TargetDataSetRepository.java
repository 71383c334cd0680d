/*
 * Spring Data JPA repository for TargetDataSetEntity, keyed by String id.
 */
package com.quarorex.backend.data.repositories;

import com.quarorex.backend.data.entities.TargetDataSetEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TargetDataSetRepository extends JpaRepository<TargetDataSetEntity, String> {
}
