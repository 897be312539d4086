/*
 * Checks how QueryAnalysis turns the @QueryField fields of an object into a MyBatis-Plus
 * QueryWrapper, by comparing the generated SQL text and its numbered parameters. Each field that
 * has a value becomes its own parenthesised group, and the groups are joined by AND. Extra columns
 * from @QueryInclude, or several values under @QueryValueRelation, are joined by OR inside one
 * group. Values of the wrong shape for their query type must raise a BusinessException, and fields
 * declared on a superclass are read as well.
 */
package com.yh.zq.core.query.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.yh.zq.core.query.annotation.QueryField;
import com.yh.zq.core.query.annotation.QueryInclude;
import com.yh.zq.core.query.annotation.QueryValueExtra;
import com.yh.zq.core.query.annotation.QueryValueRelation;
import com.yh.zq.core.query.dto.QueryBetween;
import com.yh.zq.core.query.dto.QueryIncludeType;
import com.yh.zq.core.query.dto.QueryType;
import com.yh.zq.errorcode.planA.errorcode.DefaultErrorCode;
import com.yh.zq.errorcode.planA.exception.BusinessException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class QueryAnalysisTest {

    static class OrderQuery {
        /**
         * name is given in camel case, so the expected column is user_name, not the Java field
         * name user.
         */
        @QueryField(name = "userName")
        String user = "tom";
        @QueryField(type = QueryType.BETWEEN)
        QueryBetween createdAt = new QueryBetween();
        @QueryField(dbField = "status", type = QueryType.IN)
        List<Integer> statusList = Arrays.asList(1, 2);
        @QueryField(type = QueryType.LIKE)
        String title = "pen";
        @QueryField
        String remark;
        @QueryField(type = QueryType.IN)
        List<Integer> emptyList = new ArrayList<>();
        String notAnnotated = "x";

        /**
         * Fills the between bounds, which gives the condition created_at BETWEEN 1 AND 9.
         */
        OrderQuery() {
            createdAt.before = 1;
            createdAt.after = 9;
        }
    }

    @Test
    void annotatedFieldsWithValuesBecomeAndGroups() {
        QueryWrapper<Object> wrapper = QueryAnalysis.getQueryWrapper(Object.class, new OrderQuery());

        // Parameters are numbered in field order: tom is 1, the between bounds are 2 and 3, the
        // two IN values are 4 and 5, and the LIKE value is 6, with % added on both sides.
        String sql = "((user_name = ?) AND (created_at BETWEEN ? AND ?) AND (status IN (?,?)) AND (title LIKE ?))";
        assertEquals(sql, wrapper.getTargetSql());
        Map<String, Object> params = new HashMap<>();
        params.put("MPGENVAL1", "tom");
        params.put("MPGENVAL2", 1);
        params.put("MPGENVAL3", 9);
        params.put("MPGENVAL4", 1);
        params.put("MPGENVAL5", 2);
        params.put("MPGENVAL6", "%pen%");
        assertEquals(params, wrapper.getParamNameValuePairs());
        // The lambda wrapper must render exactly the same SQL text.
        assertEquals(sql, QueryAnalysis.getLambdaQueryWrapper(Object.class, new OrderQuery()).getTargetSql());
    }

    static class IncludeQuery {
        /**
         * Expected columns, all in one OR group: name from the field, nick_name converted from the
         * camel-case include, and alias used as given.
         */
        @QueryField
        @QueryInclude(include = "nickName", includeDbFields = "alias", type = QueryIncludeType.OR)
        String name = "a";
    }

    static class LikeInQuery {
        @QueryField(type = QueryType.FULL_LIKE_IN)
        @QueryValueExtra(leftValue = "[", rightValue = "]")
        @QueryValueRelation(type = QueryIncludeType.OR)
        List<String> tag = Arrays.asList("a", "b");
    }

    @Test
    void includeAndValueRelationJoinByOr() {
        assertEquals("((name = ? OR nick_name = ? OR alias = ?))",
                QueryAnalysis.getQueryWrapper(Object.class, new IncludeQuery()).getTargetSql());

        QueryWrapper<Object> wrapper = QueryAnalysis.getQueryWrapper(Object.class, new LikeInQuery());
        assertEquals("((tag LIKE ? OR tag LIKE ?))", wrapper.getTargetSql());
        assertEquals(Arrays.asList("%[a]%", "%[b]%"),
                Arrays.asList(wrapper.getParamNameValuePairs().get("MPGENVAL1"), wrapper.getParamNameValuePairs().get("MPGENVAL2")));
    }

    static class BetweenQuery {
        @QueryField(type = QueryType.BETWEEN)
        String createdAt = "2020";
    }

    static class InSqlQuery {
        @QueryField(type = QueryType.IN_SQL)
        Integer id = 1;
    }

    static class InQuery {
        @QueryField(type = QueryType.IN)
        String id = "1";
    }

    @Test
    void valueOfWrongTypeIsRefused() {
        // Each object holds a value its query type refuses: a plain String for BETWEEN, an Integer
        // for IN_SQL and a String for IN. All three must fail with the QUERY_VALUE_ERROR message.
        for (Object query : new Object[]{new BetweenQuery(), new InSqlQuery(), new InQuery()}) {
            BusinessException e = assertThrows(BusinessException.class, () -> QueryAnalysis.getQueryWrapper(Object.class, query));
            assertEquals(DefaultErrorCode.QUERY_VALUE_ERROR.getMessage(), e.getMessage());
        }
    }

    static class ParentQuery {
        @QueryField(dbField = "shop_code")
        String code = "c1";
    }

    /**
     * Declares no fields of its own, so the only condition must come from ParentQuery.code.
     */
    static class ChildQuery extends ParentQuery {
    }

    @Test
    void fieldOfSuperclassIsRead() {
        QueryWrapper<Object> wrapper = QueryAnalysis.getQueryWrapper(Object.class, new ChildQuery());
        assertEquals("((shop_code = ?))", wrapper.getTargetSql());
        assertEquals("c1", wrapper.getParamNameValuePairs().get("MPGENVAL1"));
    }
}
