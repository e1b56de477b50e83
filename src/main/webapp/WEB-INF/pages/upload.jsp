<html>
<body>
	<h2>${message}</h2>
	<form method="POST" action="doUpload" enctype="multipart/form-data">
		<input type="file" name="file" />
		<input type="submit" value="Upload" />
	</form>
</body>
</html>
