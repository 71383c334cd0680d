/*
 * Carries only an indicator's name; @XmlRootElement lets JAXB handle it as an XML root element.
 */
package com.quarorex.backend.data.dtos;

import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@Data
@XmlRootElement
public class IndicatorDetailsDto {

    private String name;
}
