/*
 * REST endpoints under /user list users, list one user's projects, register users and log them in,
 * each forwarding to UserService.
 */
package com.quarorex.backend.controllers;

import com.quarorex.backend.data.dtos.ProjectDto;
import com.quarorex.backend.data.dtos.UserDto;
import com.quarorex.backend.data.entities.UserEntity;
import com.quarorex.backend.services.UserService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
@RequestMapping("user")
public class UserController {

    @Autowired
    private UserService service;

    @RequestMapping(method = RequestMethod.GET)
    List<UserDto> getAllUsers() {
        return this.service.getAllUsers();
    }

    /**
     * Although mapped at /user/{id}, this returns that user's projects rather than the user.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/{id}")
    List<ProjectDto> getAllUserProjects(@PathVariable String id) {
        return this.service.getAllUserProjects(id);
    }

    /**
     * Registration binds the request body directly to UserEntity, while responses use UserDto.
     */
    @RequestMapping(method = RequestMethod.POST)
    UserDto registUser(@RequestBody UserEntity user) {
        return this.service.registUser(user);
    }

    /**
     * Login reads email and password as separate multipart parts, not as a JSON body.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/login")
    UserDto loginUser(@RequestPart String email, @RequestPart String password) {
        return this.service.loginUser(email, password);
    }
}
