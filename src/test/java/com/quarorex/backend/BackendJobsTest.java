/*
 * Drives the backend end to end through its HTTP endpoints in a full Spring Boot context: users,
 * file uploads, projects and indicator generation. Helper methods build the JSON and multipart
 * requests, require status 200 and pull ids out of the responses, and tests chain them in a fixed
 * order: register a user, upload a target and charts, then create a project from their ids.
 * MockMvc serves most calls, while downloads go to the random-port server through
 * TestRestTemplate. Stored files are checked on disk under the files folder of the working
 * directory, and stored paths are read straight from the repositories.
 */
package com.quarorex.backend;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.quarorex.backend.data.repositories.RepositoryProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockPart;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class BackendJobsTest {

    /**
     * Root of the stored files; paths kept in the repositories, such as temp/... or
     * charts/<project>/..., are relative to it, so the tests must run with the project folder as
     * the working directory.
     */
    private static final String FILES = System.getProperty("user.dir") + "/files/";

    @Autowired
    private MockMvc mvc;

    /**
     * Sends real HTTP requests to the server started on the random port.
     */
    @Autowired
    private TestRestTemplate rest;

    /**
     * Gives the tests direct repository access, so they can read stored file paths that the API
     * never returns.
     */
    @Autowired
    private RepositoryProvider provider;

    // 40 daily rows; close i is 100 + 1.5 * i + i % 3
    private static byte[] chart() {
        // The header cell Date is one of the time headers DateTimeConverter recognises, and
        // LocalDate prints as yyyy-MM-dd, so the file is a headed CSV with ISO dates that runs
        // oldest first.
        StringBuilder csv = new StringBuilder("Date,Close\n");
        for (int i = 0; i < 40; i++) {
            // Worked values: i = 2 gives 100 + 3.0 + 2 = 105.0, and i = 39 gives 100 + 58.5 + 0 =
            // 158.5; appending the double prints it with a decimal point.
            csv.append(LocalDate.of(2024, 1, 1).plusDays(i)).append(',').append(100 + 1.5 * i + i % 3).append('\n');
        }
        // Each call rebuilds the same bytes, so stored and downloaded files can be compared byte
        // for byte against a fresh chart().
        return csv.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static MockMultipartFile json(String name, String json) {
        // Wraps JSON text as a multipart part under the given name, with an empty file name and
        // content type application/json.
        return new MockMultipartFile(name, "", MediaType.APPLICATION_JSON_VALUE, json.getBytes(StandardCharsets.UTF_8));
    }

    private String body(org.springframework.test.web.servlet.RequestBuilder request) throws Exception {
        // Fails the test on any status other than 200 and returns the raw response body as text.
        return this.mvc.perform(request).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
    }

    private String register(String email) throws Exception {
        // Every helper-registered user gets the password pw; the new user's id is read from the id
        // field of the JSON response.
        return JsonPath.read(body(post("/user").contentType(MediaType.APPLICATION_JSON)
                .content("{\"email\":\"" + email + "\",\"password\":\"pw\"}")), "$.id");
    }

    private String uploadChart(String name) throws Exception {
        // The whole response body is returned and used later as the chart id, so this endpoint
        // answers with the bare id rather than JSON.
        return body(multipart("/file").file(json("referenceChart", "{\"name\":\"" + name + "\"}"))
                .file(new MockMultipartFile("file", "chart.csv", "text/csv", chart())));
    }

    private String uploadTarget() throws Exception {
        // Uploads the same chart bytes as a target data set, with no metadata part; the body is
        // the new target data set id.
        return body(multipart("/file/targetDataSet").file(new MockMultipartFile("file", "target.csv", "text/csv", chart())));
    }

    private String createProject(String name, String userId, String targetId, String charts, String indicators) throws Exception {
        // Sends the project, the reference chart ids and the indicators as three JSON parts; the
        // create test shows that an indicator's referenceChartId is a position in the chart array,
        // not an id.
        return JsonPath.read(body(multipart("/project")
                .file(json("project", "{\"name\":\"" + name + "\",\"userId\":\"" + userId + "\",\"targetDataSetId\":\"" + targetId + "\"}"))
                .file(json("referenceCharts", charts))
                .file(json("indicators", indicators))), "$.id");
    }

    // Users

    @Test
    void registerListAndLogin() throws Exception {
        // Registration echoes the email, and the response must contain no password field at all.
        this.mvc.perform(post("/user").contentType(MediaType.APPLICATION_JSON).content("{\"email\":\"reg@b.c\",\"password\":\"pw\"}"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.email").value("reg@b.c"))
                .andExpect(jsonPath("$.password").doesNotExist());
        // Other tests may have registered users too, so the list is only required to contain this
        // email.
        this.mvc.perform(get("/user")).andExpect(jsonPath("$[*].email", Matchers.hasItem("reg@b.c")));

        // Login takes email and password as plain multipart parts, not as a JSON body.
        this.mvc.perform(multipart("/user/login").part(new MockPart("email", "reg@b.c".getBytes()), new MockPart("password", "pw".getBytes())))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.email").value("reg@b.c"));
        // A wrong password must give HTTP 400 and carry the service's exact message.
        this.mvc.perform(multipart("/user/login").part(new MockPart("email", "reg@b.c".getBytes()), new MockPart("password", "no".getBytes())))
                .andExpect(status().isBadRequest())
                .andExpect(result -> assertThat(result.getResolvedException()).hasMessage("Wrong email or password"));
    }

    @Test
    void eachUserSeesOnlyOwnProjects() throws Exception {
        String first = register("first@b.c");
        String second = register("second@b.c");
        // Empty arrays create projects with no charts or indicators, and each project gets its own
        // target upload.
        String firstProject = createProject("first", first, uploadTarget(), "[]", "[]");
        createProject("second", second, uploadTarget(), "[]", "[]");

        // Matchers.contains requires exactly one project, the first user's, so the second user's
        // project must be filtered out.
        this.mvc.perform(get("/user/" + first))
                .andExpect(jsonPath("$[*].id", Matchers.contains(firstProject)));
    }

    // Files

    @Test
    void uploadsLandInTempUnderFreeNames() throws Exception {
        String first = uploadChart("c1");
        String second = uploadChart("c2");
        // Chart ids lead to the stored relative file paths, which the API itself does not expose.
        String firstPath = this.provider.referenceChartRepository.findById(first).get().getFilePath();
        String secondPath = this.provider.referenceChartRepository.findById(second).get().getFilePath();

        // Both uploads were sent as chart.csv, yet their paths must differ, both beginning with
        // temp/chart.
        assertThat(firstPath).startsWith("temp/chart").isNotEqualTo(secondPath);
        // The stored file must hold exactly the uploaded bytes.
        assertThat(new File(FILES + firstPath)).hasBinaryContent(chart());
        assertThat(new File(FILES + secondPath)).exists();
        // a name that leads out of files/temp is refused, and nothing is written there
        this.mvc.perform(multipart("/file").file(json("referenceChart", "{\"name\":\"c3\"}"))
                .file(new MockMultipartFile("file", FILES + "outside.csv", "text/csv", chart())))
                .andExpect(status().isBadRequest());
        assertThat(new File(FILES + "outside.csv")).doesNotExist();
        String target = uploadTarget();
        // Target data sets also land in temp, under a name beginning with target.
        assertThat(this.provider.targetDataSetRepository.findById(target).get().getFilePath()).startsWith("temp/target");
        // Three files were written here (two charts and one target), so dataSize must count at
        // least 3 times the chart size; files from other tests may add more.
        assertThat(Long.parseLong(body(get("/file/dataSize")))).isGreaterThanOrEqualTo(3L * chart().length);
    }

    // Projects

    @Test
    void createMovesFilesAndDetailHoldsChartsAndIndicators() throws Exception {
        String user = register("create@b.c");
        String target = uploadTarget();
        String first = uploadChart("c1");
        String second = uploadChart("c2");
        // The indicator values 0 and 1 are positions in the chart array, so SMA refers to the
        // first chart and EMA to the second.
        String project = createProject("p", user, target, "[\"" + first + "\",\"" + second + "\"]",
                "[{\"name\":\"SMA\",\"referenceChartId\":\"0\"},{\"name\":\"EMA\",\"referenceChartId\":\"1\"}]");

        // Creating the project must move each chart out of temp into charts/<project>/ and turn
        // the indicator positions back into the real chart ids.
        this.mvc.perform(get("/project/" + project))
                .andExpect(jsonPath("$.targetDataSetId").value(target))
                .andExpect(jsonPath("$.referenceCharts[*].filePath", Matchers.everyItem(Matchers.startsWith("charts/" + project + "/"))))
                .andExpect(jsonPath("$.indicators[?(@.name == 'SMA')].referenceChartId", Matchers.contains(first)))
                .andExpect(jsonPath("$.indicators[?(@.name == 'EMA')].referenceChartId", Matchers.contains(second)));
        // The target file is moved into targetDataSets/<project>/ and keeps a name beginning with
        // target.
        assertThat(new File(FILES + "targetDataSets/" + project)).isDirectoryContaining(f -> f.getName().startsWith("target"));
        // the download writes to the servlet stream itself, so it is fetched from the running server
        assertThat(this.rest.getForObject("/project/file/" + project + "/" + first, byte[].class)).isEqualTo(chart());
    }

    @Test
    void unknownIdsAnswerBadRequest() throws Exception {
        String user = register("unknown@b.c");
        // Both the user and the target ids are unknown here, and the message names the user, so
        // the user is checked first.
        this.mvc.perform(multipart("/project").file(json("project", "{\"name\":\"p\",\"userId\":\"nobody\",\"targetDataSetId\":\"x\"}"))
                        .file(json("referenceCharts", "[]")).file(json("indicators", "[]")))
                .andExpect(result -> assertThat(result.getResolvedException()).hasMessage("There is no user with id: nobody"));
        // With a real user, an unknown target id gets its own message naming that id.
        this.mvc.perform(multipart("/project").file(json("project", "{\"name\":\"p\",\"userId\":\"" + user + "\",\"targetDataSetId\":\"none\"}"))
                        .file(json("referenceCharts", "[]")).file(json("indicators", "[]")))
                .andExpect(result -> assertThat(result.getResolvedException()).hasMessage("There is no targetDataSet with id: none"));
        // An unknown project id answers 400 instead of an empty result.
        this.mvc.perform(get("/project/none")).andExpect(status().isBadRequest());
    }

    @Test
    void updateKeepsChartsAndIndicators() throws Exception {
        String user = register("update@b.c");
        String target = uploadTarget();
        // The chart is uploaded inline and referenced at position 0 by the single SMA indicator.
        String project = createProject("p", user, target, "[\"" + uploadChart("c1") + "\"]", "[{\"name\":\"SMA\",\"referenceChartId\":\"0\"}]");

        // The update body carries only project fields, with no chart or indicator parts.
        this.mvc.perform(put("/project/" + project).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"name\":\"q\",\"userId\":\"" + user + "\",\"targetDataSetId\":\"" + target + "\"}"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.name").value("q"));
        // Charts and indicators must survive the update, one each, although the request never
        // mentioned them.
        this.mvc.perform(get("/project/" + project))
                .andExpect(jsonPath("$.name").value("q"))
                .andExpect(jsonPath("$.targetDataSetId").value(target))
                .andExpect(jsonPath("$.referenceCharts.length()").value(1))
                .andExpect(jsonPath("$.indicators.length()").value(1));
    }

    @Test
    void deleteRemovesProjectAndFoldersWhileAnotherChartWaitsUnused() throws Exception {
        String user = register("delete@b.c");
        String first = uploadChart("c1");
        // The project gets two charts and one indicator, which is attached to the first chart.
        String project = createProject("p", user, uploadTarget(), "[\"" + first + "\",\"" + uploadChart("c2") + "\"]",
                "[{\"name\":\"SMA\",\"referenceChartId\":\"0\"}]");
        // This upload is left attached to no project while the project is deleted.
        uploadChart("unused");

        this.mvc.perform(get("/project/" + project)).andExpect(jsonPath("$.referenceCharts.length()").value(2));
        assertThat(this.rest.getForObject("/project/file/" + project + "/" + first, byte[].class)).isEqualTo(chart());
        // The download must still work before the delete, and the delete answers with the deleted
        // project's id.
        this.mvc.perform(delete("/project/" + project)).andExpect(status().isOk()).andExpect(jsonPath("$.id").value(project));

        this.mvc.perform(get("/project/" + project)).andExpect(status().isBadRequest());
        // Deleting the same id again still gives 200, but with an empty body rather than a bad
        // request.
        this.mvc.perform(delete("/project/" + project)).andExpect(status().isOk()).andExpect(content().string(""));
        // The user's project list is empty again.
        this.mvc.perform(get("/user/" + user)).andExpect(jsonPath("$.length()").value(0));
        // Both per-project folders must be gone from disk.
        assertThat(new File(FILES + "charts/" + project)).doesNotExist();
        assertThat(new File(FILES + "targetDataSets/" + project)).doesNotExist();
    }

    // Indicators

    @Test
    void listAndDetails() throws Exception {
        // The expected count is the number of .java files directly in the indicators source
        // folder, read relative to the working directory, so adding a class there changes it.
        int classes = new File("src/main/java/com/quarorex/indicators/generator/indicators").list((dir, name) -> name.endsWith(".java")).length;
        this.mvc.perform(get("/indicator/all"))
                .andExpect(jsonPath("$.length()").value(classes))
                .andExpect(jsonPath("$[*].name", Matchers.hasItems("SMA", "RSI")));
        // Details are looked up by indicator name in the path.
        this.mvc.perform(get("/indicator/detailed/SMA")).andExpect(jsonPath("$.name").value("SMA"));
    }

    @Test
    void generateWritesOneFilePerVariantFromTheProjectChart() throws Exception {
        String chart = uploadChart("c1");
        // The project holds the one uploaded chart and no indicators.
        String project = createProject("generated", register("generate@b.c"), uploadTarget(), "[\"" + chart + "\"]", "[]");

        // The indicator string is in the frontend form that IndicatorGeneratorTest shows turning
        // into close(source); baseChart passes the chart id as a plain part.
        String paths = body(multipart("/indicator/generate/" + project)
                .part(new MockPart("indicatorString", "SMA($BASECHART$())[1:3]::Close".getBytes()),
                        new MockPart("baseChart", chart.getBytes())));

        // The response is a JSON array of file paths; the range [1:3] gives three variants, for
        // periods 1, 2 and 3.
        List<String> files = JsonPath.read(paths, "$");
        assertThat(files).hasSize(3);
        // The period-3 file is chosen by its [3].csv suffix rather than by its position in the
        // list.
        List<String> sma3 = Files.readAllLines(Paths.get(files.stream().filter(f -> f.endsWith("[3].csv")).findFirst().get()));
        // With 40 rows, a 3-period SMA has 40 - 3 + 1 = 38 values, one per line.
        assertThat(sma3).hasSize(38);
        // last three closes: 156.5, 159.0, 158.5
        assertThat(Float.parseFloat(sma3.get(37))).isEqualTo(158.0f);
    }
}
