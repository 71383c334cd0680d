/*
 * Spring Data JPA repository for UserEntity, keyed by String id.
 */
package com.quarorex.backend.data.repositories;

import com.quarorex.backend.data.entities.UserEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UserRepository extends JpaRepository<UserEntity, String> {
}
