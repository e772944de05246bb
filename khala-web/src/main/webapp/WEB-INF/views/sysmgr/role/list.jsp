<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- 角色列表：list、page、msg、path 由 BaseController.list 放入请求 --%>
<c:set var="base" value="${pageContext.request.contextPath}${path}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>角色</title></head>
<body>
<p><c:out value="${msg}" /></p>
<table>
	<tr><th>名称</th><th>编码</th><th>状态</th><th></th></tr>
	<c:forEach items="${list}" var="role">
	<tr>
		<td><c:out value="${role.roleName}" /></td>
		<td><c:out value="${role.roleCode}" /></td>
		<td><c:out value="${role.status}" /></td>
		<td><a href="${base}view/${role.roleId}">查看</a> <a href="${base}tomodify/${role.roleId}">修改</a> <a href="${base}delete/${role.roleId}">删除</a></td>
	</tr>
	</c:forEach>
</table>
<p>第 ${page.pageNum} / ${page.pageCount} 页　<a href="${base}tosave">新增</a></p>
</body>
</html>
