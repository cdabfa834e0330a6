/*
 * Test endpoints that return their input in an InvocationResult. The tests use them to compare
 * what Spring bound with what the library's request context, file storage and validator produce.
 */
package com.cytetor.example;

import com.cytetor.common.InvocationResult;
import com.cytetor.context.IRequestContext;
import com.cytetor.storage.IFileStorage;
import com.cytetor.validator.HelpValidator;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class ExampleController {

	@Autowired
	IRequestContext requestContext;
	@Autowired
	IFileStorage storage;
	@Autowired
	HelpValidator helpValidator;

	/**
	 * 返回Spring读到的body与IRequestContext中缓存的body
	 */
	@PostMapping("/body")
	public InvocationResult body(@RequestBody Map<String, Object> body) {
		// Spring has already consumed the body for the parameter, and getRequestBody(Map.class)
		// reads it again from the context; the test expects the two to match.
		return InvocationResult.success(Arrays.asList(body, requestContext.getRequestBody(Map.class)));
	}

	@PostMapping("/form")
	public InvocationResult form() {
		// The parameter map is returned as is, and the test reads each form field as an array
		// element.
		return InvocationResult.success(requestContext.getParameter());
	}

	@GetMapping({"/echo", "/raw/echo"})
	public InvocationResult echo(@RequestParam String text, @RequestParam(required = false) String html) {
		// html is optional, so it is null in the list when absent.
		return InvocationResult.success(Arrays.asList(text, html));
	}

	@GetMapping("/page")
	public InvocationResult page(@RequestParam int size) {
		// size is required and primitive, so a request without it fails before this method runs.
		return InvocationResult.success(size);
	}

	@PostMapping("/file")
	public InvocationResult upload(@RequestParam MultipartFile file) throws IOException {
		// The ID returned by save is the answer's data, which GET /file/{id} takes back.
		return InvocationResult.success(storage.save(file.getBytes(), file.getOriginalFilename()));
	}

	@GetMapping("/file/{id}")
	public InvocationResult file(@PathVariable String id) {
		// The bytes are decoded as UTF-8; for an unknown ID the test expects a NON_DATA answer
		// instead.
		return InvocationResult.success(new String(storage.get(id), StandardCharsets.UTF_8));
	}

	@PostMapping("/user")
	public InvocationResult user(@RequestBody ExampleUser user) {
		// validate throws on the first failure, so the success answer is reached only for a valid
		// user.
		helpValidator.validate(user);
		return InvocationResult.success(user);
	}
}
