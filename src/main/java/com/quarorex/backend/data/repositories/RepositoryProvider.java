/*
 * Bundles the five JPA repositories as public injected fields, so services such as FileService
 * reach them all through one bean.
 */
package com.quarorex.backend.data.repositories;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RepositoryProvider {

    @Autowired
    public ProjectRepository projectsRepository;

    @Autowired
    public ReferenceChartRepository referenceChartRepository;

    @Autowired
    public IndicatorRepository indicatorRepository;

    @Autowired
    public UserRepository userRepository;

    @Autowired
    public TargetDataSetRepository targetDataSetRepository;
}
