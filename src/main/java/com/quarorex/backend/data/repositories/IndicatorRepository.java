/*
 * Spring Data JPA repository for IndicatorEntity, keyed by String id.
 */
package com.quarorex.backend.data.repositories;

import com.quarorex.backend.data.entities.IndicatorEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface IndicatorRepository extends JpaRepository<IndicatorEntity, String> {
}
