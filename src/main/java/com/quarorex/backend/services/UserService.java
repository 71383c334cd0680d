/*
 * Serves user operations by taking repositories from an injected provider and mapping entities to
 * DTOs with one shared ModelMapper. Listing users, listing a user's projects and login each load
 * every row with findAll and filter in memory; registering saves the given entity and maps the
 * stored result back, so the response carries the generated id but no password.
 */
package com.quarorex.backend.services;

import com.quarorex.backend.data.dtos.ProjectDto;
import com.quarorex.backend.data.dtos.UserDto;
import com.quarorex.backend.data.entities.UserEntity;
import com.quarorex.backend.data.repositories.RepositoryProvider;
import com.quarorex.backend.exception.ApiRequestException;

import java.util.List;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserService {

    private final ModelMapper modelMapper = new ModelMapper();

    @Autowired
    private RepositoryProvider provider;

    public List<UserDto> getAllUsers() {
        return provider.userRepository.findAll().stream()
                .map(x -> modelMapper.map(x, UserDto.class))
                .collect(Collectors.toList());
    }

    /**
     * The comparison is written as id.equals(...), so projects whose userId is null are skipped,
     * and an empty result is returned when no project matches.
     */
    public List<ProjectDto> getAllUserProjects(String id) {
        return provider.projectsRepository.findAll().stream()
                .filter(x -> id.equals(x.getUserId()))
                .map(x -> modelMapper.map(x, ProjectDto.class))
                .collect(Collectors.toList());
    }

    public UserDto registUser(UserEntity user) {
        // The entity returned by save is the one mapped, so the DTO carries the id generated on
        // insert.
        return modelMapper.map(provider.userRepository.save(user), UserDto.class);
    }

    public UserDto loginUser(String email, String password) {
        // Email and password must both match exactly; with duplicate emails the first matching row
        // in findAll order wins.
        var userEntity = provider.userRepository.findAll().stream()
                .filter(x -> email.equals(x.getEmail()) && password.equals(x.getPassword()))
                .findFirst().orElse(null);
        // No match leads to HTTP 400 with this exact message, which the login test checks.
        if (userEntity == null) throw new ApiRequestException("Wrong email or password");

        return modelMapper.map(userEntity, UserDto.class);
    }
}
