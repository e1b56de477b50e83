<html>
<body>
	<h2>${message}</h2>
</body>
</html>
