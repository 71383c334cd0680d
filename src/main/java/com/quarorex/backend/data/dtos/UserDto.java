/*
 * User view with only an id and an email, so a mapped user never carries a password.
 */
package com.quarorex.backend.data.dtos;

import lombok.Data;

@Data
public class UserDto {

    private String id;
    private String email;
}
