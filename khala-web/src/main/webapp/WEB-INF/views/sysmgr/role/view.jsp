<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>角色</title></head>
<body>
<p><c:out value="${msg}" /></p>
<p>名称：<c:out value="${model.roleName}" /></p>
<p>编码：<c:out value="${model.roleCode}" /></p>
<p>描述：<c:out value="${model.roleDesc}" /></p>
<p>状态：<c:out value="${model.status}" /></p>
<p><a href="${pageContext.request.contextPath}${path}list">返回</a></p>
</body>
</html>
