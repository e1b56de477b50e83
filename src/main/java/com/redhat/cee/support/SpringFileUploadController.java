/*
 * Serves an upload form and, on POST, judges the upload only by the request's declared content
 * length, rejecting bodies over a fixed cap and otherwise reporting the size. Numbered timestamp
 * logs mark how far each request got.
 */
package com.redhat.cee.support;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.ValidationException;

import org.jboss.logging.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class SpringFileUploadController {

	static Logger logger = Logger.getLogger(SpringFileUploadController.class.getName());
	/**
	 * 100 MiB, i.e. 104,857,600 bytes; the product fits in an int before widening to long.
	 */
	static final long MAX_FILE_LIMIT = 100 * 1024 * 1024;

	@RequestMapping(value = "/", method = RequestMethod.GET)
	public String printWelcome(ModelMap model) {
		logger.info("In method printWelcome()");
		model.addAttribute("message", "Please try upload a BIG file...");
		// Logical view name, resolved by the configured view resolver.
		return "upload";
	}

	@RequestMapping(value = "/doUpload", method = RequestMethod.POST)
	public ModelAndView handleUploadRequest(HttpServletRequest request,
			HttpServletResponse response) throws ValidationException {
		logger.info("In method handleUploadRequest()");
		ModelAndView model = new ModelAndView();
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SSS");

		try {
			logger.info("Current Time =====1=====:"
					+ dateFormat.format(Calendar.getInstance().getTime()));
			// Taken from the Content-Length header without reading the body; it is -1 when
			// unknown, which passes the check below.
			long filesize = request.getContentLengthLong();
			logger.info("Filesize:" + filesize);
			logger.info("Current Time =====2=====:"
					+ dateFormat.format(Calendar.getInstance().getTime()));
			// A body of exactly 104,857,600 bytes is still accepted.
			if (filesize > MAX_FILE_LIMIT) {
				throw new ValidationException(
						"Exceeds Maximum File size limitation. Actual size:"
								+ filesize + " Allowed size:" + MAX_FILE_LIMIT
								+ " byte");
			}
			model.addObject("message", "Your file size is: " + filesize
					+ " byte");
			model.setViewName("uploadresult");
			logger.info("Current Time =====3=====:"
					+ dateFormat.format(Calendar.getInstance().getTime()));
		} catch (ValidationException vex) {
			// On rejection the log shows checkpoints 1, 2, 4 and 5, then the exception propagates,
			// so 6 is skipped.
			logger.info("Current Time =====4=====:"
					+ dateFormat.format(Calendar.getInstance().getTime()));
			throw vex;
		} finally {
			logger.info("Current Time =====5=====:"
					+ dateFormat.format(Calendar.getInstance().getTime()));
		}
		// Reached only on success, after checkpoints 1, 2, 3 and 5.
		logger.info("Current Time =====6=====:"
				+ dateFormat.format(Calendar.getInstance().getTime()));
		return model;
	}
}
