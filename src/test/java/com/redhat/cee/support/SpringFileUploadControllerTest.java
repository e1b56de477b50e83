/*
 * Tests the upload web app through MockMvc against the context loaded from the dispatcher servlet
 * XML. The root path should forward to the upload page with a prompt, and posting a raw body to
 * /doUpload should report its byte count. A body of 104857600 bytes (100 × 1024 × 1024) is
 * accepted, while one byte more must fail with a ValidationException cause.
 */
package com.redhat.cee.support;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import javax.xml.bind.ValidationException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The file: prefix resolves against the working directory, so tests must run from the project
 * root.
 */
@RunWith(SpringRunner.class)
@WebAppConfiguration
@ContextConfiguration("file:src/main/webapp/WEB-INF/mvc-dispatcher-servlet.xml")
public class SpringFileUploadControllerTest {

	@Autowired
	WebApplicationContext context;

	MockMvc mvc;

	@Before
	public void setUp() {
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
	}

	@Test
	public void welcomePageShowsUploadForm() throws Exception {
		mvc.perform(get("/"))
				.andExpect(forwardedUrl("/WEB-INF/pages/upload.jsp"))
				.andExpect(model().attribute("message", "Please try upload a BIG file..."));
	}

	@Test
	public void uploadIsReportedWithItsSize() throws Exception {
		// Sends 5000 zero bytes as the raw body, not multipart.
		mvc.perform(post("/doUpload").content(new byte[5000]))
				.andExpect(forwardedUrl("/WEB-INF/pages/uploadresult.jsp"))
				.andExpect(model().attribute("message", "Your file size is: 5000 byte"));
	}

	@Test
	public void limitIsInclusive() throws Exception {
		mvc.perform(post("/doUpload").content(new byte[104857600]))
				.andExpect(model().attribute("message", "Your file size is: 104857600 byte"));
		try {
			// One byte past the accepted size; the handler's error arrives wrapped, so the cause
			// is checked.
			mvc.perform(post("/doUpload").content(new byte[104857601]));
			// fail throws AssertionError, which is not an Exception, so the catch below cannot
			// swallow it.
			fail();
		} catch (Exception e) {
			assertTrue(e.getCause() instanceof ValidationException);
		}
	}
}
