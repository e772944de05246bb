<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- 新增或修改角色：按 action（save、modify）提交 --%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>角色</title></head>
<body>
<p><c:out value="${msg}" /></p>
<form method="post" action="${pageContext.request.contextPath}${path}${action}">
	<input type="hidden" name="roleId" value="<c:out value='${model.roleId}' />">
	<input type="hidden" name="pageNum" value="${page.pageNum}">
	<input type="hidden" name="pageSize" value="${page.pageSize}">
	<p>名称 <input name="roleName" value="<c:out value='${model.roleName}' />"></p>
	<p>编码 <input name="roleCode" value="<c:out value='${model.roleCode}' />"></p>
	<p>描述 <input name="roleDesc" value="<c:out value='${model.roleDesc}' />"></p>
	<p>状态 <input name="status" value="<c:out value='${model.status}' />"></p>
	<button type="submit">保存</button>
</form>
</body>
</html>
