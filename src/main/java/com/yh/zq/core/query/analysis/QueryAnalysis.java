/*
 * Turns an annotated query object into MyBatis-Plus query conditions. getQueryWrapper reads every
 * field of the object through ReflectUtils, and each field carrying @QueryField becomes its own
 * AND-ed group. The column name comes from the annotation or the field name, @QueryInclude adds
 * more columns to the group, and the annotation's QueryType picks the condition method.
 * validQueryValue decides whether an empty value skips the field, getInOfValue turns collections
 * and arrays into lists for IN and multi-LIKE types, and assembleQueryValue adds @QueryValueExtra
 * text around LIKE values.
 */
package com.yh.zq.core.query.analysis;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.yh.zq.core.query.annotation.QueryField;
import com.yh.zq.core.query.annotation.QueryInclude;
import com.yh.zq.core.query.annotation.QueryValueExtra;
import com.yh.zq.core.query.annotation.QueryValueRelation;
import com.yh.zq.core.query.dto.QueryBetween;
import com.yh.zq.core.query.dto.QueryIncludeType;
import com.yh.zq.core.query.dto.QueryType;
import com.yh.zq.core.query.util.FieldNamedUtil;
import com.yh.zq.core.query.util.ReflectUtils;
import com.yh.zq.errorcode.planA.errorcode.DefaultErrorCode;
import com.yh.zq.errorcode.planA.exception.BusinessException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 查询条件生成
 *
 * @param <T>
 *            T 表示dao层对应的 Object
 */
public class QueryAnalysis<T> {
    private static final Logger log = LoggerFactory.getLogger(QueryAnalysis.class);

    /**
     * Builds the ordinary wrapper first and then switches it to lambda form, so every condition
     * from the annotations is already in place.
     */
    public static <T> LambdaQueryWrapper<T> getLambdaQueryWrapper(Class<T> clazz, Object dqo) {
        return getQueryWrapper(clazz, dqo).lambda();
    }

    /**
     * 获取查询对象
     */
    public static <T> QueryWrapper<T> getQueryWrapper(Class<T> clazz, Object dqo) {
        // The clazz argument only fixes the generic type; the conditions come from dqo alone.
        QueryWrapper<T> queryWrapper = new QueryWrapper();
        // 1.获取Object 的所有属性
        List<Field> fields = ReflectUtils.getAllField(dqo);
        for (Field field : fields) {
            // Needed so private fields of the query object can be read with field.get.
            field.setAccessible(true);
            // 2.获取流程查询信息
            QueryField annotaion = field.getAnnotation(QueryField.class);
            if (null == annotaion) {
                continue;
            }
            // 3.获取字字段信息
            String queryFieldColumn = null;
            // Column precedence: a non-empty name is converted with
            // FieldNamedUtil.humpToUnderline, otherwise a non-blank dbField is used exactly as
            // written, otherwise the Java field name is converted.
            if (!StringUtils.isEmpty(annotaion.name())) {
                // 2.1获取自定义字段信息
                queryFieldColumn = annotaion.name();
                // 2.1.1将传入的参数改为下横线的形式。
                queryFieldColumn = FieldNamedUtil.humpToUnderline(queryFieldColumn);
            } else if (!StringUtils.isBlank(annotaion.dbField())) {
                queryFieldColumn = annotaion.dbField();
            } else {
                queryFieldColumn = field.getName();
                queryFieldColumn = FieldNamedUtil.humpToUnderline(queryFieldColumn);
            }
            // 2.2获取字段值
            Object value = null;
            // If reading fails, the stack trace is printed and value stays null, so the field is
            // then treated as empty.
            try {
                value = field.get(dqo);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // 2.3将查询类型转换为查询条件
            QueryType queryType = annotaion.type();
            // 2.3.1 判断value是否可以为空
            if (!validQueryValue(value, queryType.isNotCanBeNull())) {
                // 跳过当前字段。
                log.debug("查询类型：" + queryType + "不允许为空。");
                // Only types whose isNotCanBeNull flag is set are skipped here; other types go on
                // even with a null value.
                continue;
            }
            // 查询项存储，首先放入主查询字段
            List<String> queryFields = new ArrayList<String>();
            // The annotated column always comes first; @QueryInclude then appends include names
            // converted with humpToUnderline, and includeDbFields taken as they are.
            queryFields.add(queryFieldColumn);
            // 查询项,与查询项关联的字段,标题和字段之间是and 还是 or
            QueryInclude includeAnnotation = field.getAnnotation(QueryInclude.class);
            // 关联查询，同为标题
            QueryValueRelation valueRelationAnnotation = field.getAnnotation(QueryValueRelation.class);

            // 查询项（内部查询字段）
            String[] queryInclude = null;
            String[] includeDbFields = null;

            // 内部查询字段，包含字段的关联关系
            QueryIncludeType queryIncludeType = null;
            QueryIncludeType valueRelationType = null;
            //多个查询值之间的关系
            if (null != valueRelationAnnotation) {
                valueRelationType = valueRelationAnnotation.type();
            }
            //如果标题下还有属性之间的关系
            if (null != includeAnnotation) {
                queryInclude = includeAnnotation.include();
                includeDbFields = includeAnnotation.includeDbFields();
                queryIncludeType = includeAnnotation.type();
            }
            //追加关联的查询字段
            if (null != queryInclude && queryInclude.length > 0) {
                for (String queryField : queryInclude) {
                    queryFields.add(FieldNamedUtil.humpToUnderline(queryField));
                }
            }
            if (null != includeDbFields && includeDbFields.length > 0) {
                Collections.addAll(queryFields, includeDbFields);
            }

            if (null != queryFields && queryFields.size() > 0) {
                // queryField 存放要查询的查询项
				Object finalValue = value;
				QueryIncludeType finalQueryIncludeType = queryIncludeType;
				QueryIncludeType finalValueRelationType = valueRelationType;
                // Every column in queryFields gets the same condition inside one nested and(...)
                // group, so the groups for different fields are combined with AND. Example:
                // dbField "title" with @QueryInclude(includeDbFields = "remark", type = OR), type
                // EQ and value "x" puts title = 'x' and remark = 'x' in one group, with or()
                // called after each.
                queryWrapper.and(wr -> queryFields.forEach(queryField -> {
                    // 将查询类型翻译为QueryWrapper
                    switch (queryType) {
                        case EQ:
                            wr.eq(queryField, finalValue);
                            break;
                        case BETWEEN:
                            QueryBetween queryBetween = null;
                            // BETWEEN and NOT_BETWEEN need a QueryBetween; when its condition flag
                            // is false nothing is added for this column, and any other value type
                            // raises a BusinessException with QUERY_VALUE_ERROR.
                            if (finalValue instanceof QueryBetween) {
                                queryBetween = (QueryBetween) finalValue;
								if (queryBetween.condition) {
									wr.between(queryField, queryBetween.before, queryBetween.after);
								}
							} else {
								throw new BusinessException(DefaultErrorCode.QUERY_VALUE_ERROR);
							}
                            break;
                        case NOT_BETWEEN:
                            QueryBetween between = null;
							if (finalValue instanceof QueryBetween) {
								between = (QueryBetween) finalValue;
								if (between.condition) {
									wr.notBetween(queryField, between.before, between.after);
								}
							} else {
								throw new BusinessException(DefaultErrorCode.QUERY_VALUE_ERROR);
							}
                            break;
                        case LT:
							wr.lt(queryField, finalValue);
							break;
                        case LE:
							wr.le(queryField, finalValue);
							break;
                        case GT:
							wr.gt(queryField, finalValue);
							break;
                        case GE:
							wr.ge(queryField, finalValue);
							break;
                        case NE:
							wr.ne(queryField, finalValue);
							break;
                        case IS_NULL:
							wr.isNull(queryField);
							break;
                        case IS_NOT_NULL:
							wr.isNotNull(queryField);
							break;
                        // MyBatis-Plus like matches the value as %v%, likeLeft as %v and likeRight
                        // as v%.
                        case LIKE:
							wr.like(queryField, finalValue);
							break;
                        case LIKE_LEFT:
							wr.likeLeft(queryField, finalValue);
							break;
						case LIKE_RIGHT:
							wr.likeRight(queryField, finalValue);
							break;
                        case FULL_VALUE_LIKE:
                            //全量匹配,前后"%"模糊查询
                            String queryValue = assembleQueryValue(field,finalValue.toString()).toString();
                            wr.like(queryField, queryValue);
                            break;
						case FULL_LIKE_IN:
							//全量混合匹配,前后"%"模糊查询,关联关系为or时多个模糊为or关系
							List inList = getInOfValue(finalValue);
							if (inList.size() > 0) {
								for (Object obj : inList) {
									String queryvalue = assembleQueryValue(field,obj).toString();
									wr.like(queryField, queryvalue);
									if (null != finalValueRelationType && valueRelationAnnotation.type() == QueryIncludeType.OR) {
										wr.or();
									}
								}
							} else {
								//为空可能是个坑，开发需详细看看这个查询。
								wr.like(queryField, "-1");
							}
							break;
						case LEFT_LIKE_IN:
							//左模糊匹配,前"%"模糊查询,关联关系为or时多个模糊为or关系
							List leftInList = getInOfValue(finalValue);
							if (leftInList.size() > 0) {
								for (Object obj : leftInList) {
									String queryvalue = assembleQueryValue(field,obj).toString();
									wr.likeLeft(queryField, queryvalue);
									if (null != finalValueRelationType && valueRelationAnnotation.type() == QueryIncludeType.OR) {
										wr.or();
									}
								}
							} else {
								//为空可能是个坑，开发需详细看看这个查询。
								wr.like(queryField, "-1");
							}
							break;
						case RIGHT_LIKE_IN:
							//右模糊匹配,后"%"模糊查询,关联关系为or时多个模糊为or关系
							List rightInList = getInOfValue(finalValue);
							if (rightInList.size() > 0) {
								for (Object obj : rightInList) {
									String queryvalue = assembleQueryValue(field,obj).toString();
									wr.likeRight(queryField, queryvalue);
									if (null != finalValueRelationType && valueRelationAnnotation.type() == QueryIncludeType.OR) {
										wr.or();
									}
								}
							} else {
								//为空可能是个坑，开发需详细看看这个查询。
								wr.like(queryField, "-1");
							}
							break;
                        case NOT_LIKE:
							wr.notLike(queryField, finalValue);
							break;
                        case IN:
                            // IN and NOT_IN accept only a List, Set or object array, through
                            // getInOfValue.
                            List inLists = getInOfValue(finalValue);
                            wr.in(queryField, inLists);
                            break;
                        case NOT_IN:
                            List notInLists = getInOfValue(finalValue);
                            wr.notIn(queryField, notInLists);
                            break;
                        case IN_SQL:
							// IN_SQL and NOT_IN_SQL take a non-blank String that MyBatis-Plus
							// places inside IN ( ... ) as SQL text; anything else raises
							// QUERY_VALUE_ERROR.
							if (finalValue instanceof String && !StringUtils.isBlank((String) finalValue)) {
								wr.inSql(queryField, (String) finalValue);
							} else {
								throw new BusinessException(DefaultErrorCode.QUERY_VALUE_ERROR);
							}
							break;
                        case NOT_IN_SQL:
							if (finalValue instanceof String && !StringUtils.isBlank((String) finalValue)) {
								wr.notInSql(queryField, (String) finalValue);
							} else {
								throw new BusinessException(DefaultErrorCode.QUERY_VALUE_ERROR);
							}
							break;
                        // Types not listed here add no condition for the column.
                        default:
                            break;
                    }
                    // With @QueryInclude type OR, or() is called after every column's condition,
                    // so the columns of one group are joined by OR instead of the default AND.
                    if (null != finalQueryIncludeType && finalQueryIncludeType == QueryIncludeType.OR) {
                        wr.or();
                    }
                }));
            }
        }
        return queryWrapper;
    }

    /**
     * <p>
     *      值不合格校验
     * </p>
     */
    private static Boolean validQueryValue(Object queryValue, Boolean isNotCanBeNull) {
        // Returns false, meaning skip the field, only when emptiness is disallowed and the value
        // is null, a blank String, an empty List, Set or Map, or an empty object array; otherwise
        // returns true.
        if (!isNotCanBeNull) {
            return true;
        } else {
            if (null == queryValue) {
                return false;
            } else if (queryValue instanceof String && StringUtils.isBlank((String) queryValue)) {
                return false;
            } else if ((queryValue instanceof List || queryValue instanceof Set)
                    && CollectionUtils.isEmpty((Collection<?>) queryValue)) {
                return false;
            } else if (queryValue instanceof Map && CollectionUtils.isEmpty((Map<?, ?>) queryValue)) {
                return false;
            } else if (queryValue.getClass().isArray() && ArrayUtils.isEmpty((Object[]) queryValue)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 将入参转换为 in 语句所需的列表
     *
     * @param value
     *            方法入参对象
     * @return list 列表
     */
    private static <T> List getInOfValue(T value) {
        // 转换为List
		if (value instanceof List) {
			// A List is returned as the same instance, a Set is copied into a new ArrayList, and
			// an object array is streamed into a list; any other type raises QUERY_VALUE_ERROR.
			return (List) value;
		} else if (value instanceof Set) {
			return new ArrayList<Object>((Set<?>) value);
		} else if (value.getClass().isArray()) {
			return Arrays.stream((Object[]) value).collect(Collectors.toList());
		} else {
			throw new BusinessException(DefaultErrorCode.QUERY_VALUE_ERROR);
		}
    }

    private static StringBuilder assembleQueryValue(Field field,Object queryValue){
        //首先根据注解决定是否需要追加模糊前缀和后缀
        StringBuilder sb = new StringBuilder();
        //获取注解
        QueryValueExtra extraAnnotation = field.getAnnotation(QueryValueExtra.class);
        String leftValue = "";
        String rightValue = "";
        if(null != extraAnnotation){
            leftValue = extraAnnotation.leftValue();
            rightValue = extraAnnotation.rightValue();
        }
        if(StringUtils.isNotBlank(leftValue)){
            sb.append(leftValue);
        }
        sb.append(queryValue.toString());
        if(StringUtils.isNotBlank(rightValue)){
            sb.append(rightValue);
        }
        return sb;
    }
}
