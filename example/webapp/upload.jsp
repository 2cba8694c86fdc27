<%@ page contentType="text/html; charset=UTF-8" import="com.galledor.file.*" %>
<html>
<body>
<% if("POST".equals(request.getMethod())){
       FileParam fileParam = new FileParam();
       fileParam.setFileDir("upload");
       fileParam.setFileType("jpg,gif,png");
       fileParam.setFileSize(500);
       fileParam.setFileTotalSize(10240);
       fileParam.setFileNum(100);
       fileParam.setPic(true);
       JPEG jpeg = new JPEG();
       jpeg.setPicWidth(120);
       jpeg.setPicHeight(90);
       jpeg.setPicPath("upload/small");
       fileParam.setJpeg(jpeg);

       FILE file = new FileHandle();
       file.initialize(pageContext);
       file.setFileParam(fileParam);
       int code = file.service(request);
%>
<p>code: <%= code %></p>
<p>file: <%= file.getBuildFilePath() %></p>
<% if(code == -1){ %>
<p>title: <%= file.getContent("title") %></p>
<% } %>
<% } %>
<form method="post" enctype="multipart/form-data">
    <input type="text" name="title">
    <input type="file" name="file">
    <input type="submit" value="upload">
</form>
</body>
</html>
