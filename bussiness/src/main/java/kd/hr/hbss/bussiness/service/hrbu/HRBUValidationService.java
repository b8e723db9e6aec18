/*
 * Runs the checks that decide whether an organisation's functions may be removed, frozen or
 * unfrozen, and then carries out the platform organisation call for whatever passes. Removal
 * starts at checkHRBuNode, which loads the subtree and passes it to checkOrgInfo. checkOrgInfo
 * combines two checks: a strategy check through an hrcs service, and a bill-reference check that
 * queries every entity with an organisation field in parallel. Both checks write their findings
 * back onto the shared OrgInfo objects, which the callers then read to build user messages. Freeze
 * and unfreeze requests are filtered the same way, converted to OrgParam requests and sent to
 * IOrgService, and any failures are merged into a map from org id to tips.
 */
package kd.hr.hbss.bussiness.service.hrbu;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.LongAdder;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.cache.LocalMemoryCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.OrgProp;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.org.api.IOrgService;
import kd.bos.org.model.OperationType;
import kd.bos.org.model.OrgDutyView;
import kd.bos.org.model.OrgParam;
import kd.bos.org.service.OrgService;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.MessageInfo;
import kd.bos.schedule.message.MessageCreator;
import kd.bos.schedule.server.ScheduleService;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbss.bussiness.servicehelper.HRBUExtServiceHelper;
import kd.hr.hbss.bussiness.task.HRBuSync;
import kd.hr.hbss.common.constants.HRBUConstants;
import kd.hr.hbss.common.model.OrgInfo;
import kd.hr.hbss.common.util.LocalCacheUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Every member is static, so all callers share the thread pool below and the per-user local cache
 * entries that checkBillRefResult fills.
 */
public class HRBUValidationService {

	private static final Log LOGGER = LogFactory.getLog(HRBUValidationService.class);
	/**
	 * Entity numbers skipped when collecting entities that reference bos_org, so their
	 * organisation fields never block a removal.
	 */
	private static final List<String> excludeEntities = Arrays.asList("hbss_hrbuext","hbss_hrbuviewext","hrcs_empstrentry","hrcs_orgstrentry");
	/**
	 * One pool of 10 threads shared by every bill-reference check in the process, so concurrent
	 * validations queue behind each other's BillRefChecker tasks.
	 */
	private static final ExecutorService executorService = ThreadPools.newExecutorService(HRBUValidationService.class.getName(), 10);


	/**
	 * Returns an empty string when the unit and all its child-view nodes pass and their duties
	 * have been deleted; otherwise it returns the joined error lines, or a single localized
	 * message if the checks or the deletion threw.
	 */
	public static String checkHRBuNode(long buId) {

		LOGGER.info("HRBUValidationService.checkHRBuNode(),org:{} begin", buId);

		// 1. 先获取所有下级组织信息（含整个BU结构）
		List<OrgInfo> allNodes = HRBUExtServiceHelper.getSubOrg(Lists.newArrayList(buId), HRBUConstants.HR_VIEW_ID, true,null);

		// 2.1 做检查，会回写orgInfo一些属性
		try {
			// taskId "-1" tells the later steps not to send progress messages and to stop bill
			// checking at the first reference found; both validators are enabled, and a fresh
			// AtomicBoolean means the check is never cancelled.
			checkOrgInfo(allNodes, "-1", new LongAdder(), "", new Boolean[]{true,true},new AtomicBoolean());
		} catch (Exception exception) {
			LOGGER.error("HRBUValidationService.checkHRBuNode(),checkOrgInfo error :", exception);
			return String.format(ResManager.loadKDString("职能移除校验报错，错误原因：%1$s", "HRBUValidationService_0", "hrmp-hbss-business", new Object[0]), exception.getMessage());
		}

		// 2.2 业务数据、业务对象 等校验
		// 获取每个视图的组织ID集合
		ArrayListMultimap<Long, Long> viewId2OrgIds = ArrayListMultimap.create();
		StringBuilder errorInfo = new StringBuilder();
		// Reads the flags that checkOrgInfo just set on each node, so this loop must run after
		// that call; it also groups the org ids by view for the registered checkers.
		allNodes.forEach( org -> {
			viewId2OrgIds.put(org.getViewId(), org.getOrgId());
			if(org.isBusinessStrayRef()){
				errorInfo.append(String.format(ResManager.loadKDString("组织“%1$s”已被业务类型“%2$s”设置了管理关系策略，不允许移除", "HRBUValidationService_1", "hrmp-hbss-business", new Object[0]),
						org.getName(), StringUtils.join(org.getBusinessStrayRefList(), ","))).append(System.lineSeparator());
			}
			if (org.isBusinessDataRef()){
				errorInfo.append(String.format(ResManager.loadKDString("组织“%1$s”已被业务数据引用，不允许移除", "HRBUValidationService_2", "hrmp-hbss-business", new Object[0]), org.getName())).append(System.lineSeparator());
			}
		});

		// 获取业务组织校验器信息并执行
		Map<Object, DynamicObject> bizCheckers = getBizCheckers("deleteduty","OrBizDelChecker");
		LOGGER.info("HRBUValidationService.checkHRBuNode_getBizCheckers:{}",bizCheckers);
		for (DynamicObject checkerObj : bizCheckers.values()) {
			long childViewId = checkerObj.getLong("view.id");
			// A checker whose view has no nodes in this subtree is skipped, so no remote call is
			// made for it.
			if (viewId2OrgIds.containsKey(childViewId)) {

				// The result is keyed first by an id and then by view id; only the inner entry for
				// this checker's own view is read below.
				Map<Long, Map<Long, Set<String>>> checkResult = invokerBizChecker(viewId2OrgIds, checkerObj, childViewId);

				// 只需关心移除的子节点（子视图）校验结果(childViewId)
				if (Objects.nonNull(checkResult) && checkResult.size() > 0) {
					checkResult.forEach( (key,value) -> {
						// Only messages for the child view are used; a result map that lacks that
						// view adds nothing.
						Set<String> messageSet = value.get(childViewId);
						if (messageSet != null) {
							errorInfo.append(StringUtils.join(messageSet,";")).append(System.lineSeparator());
						}
					});
				}
			}
		}

		// An empty result means every check passed; only then are the duties actually removed.
		String result = errorInfo.toString();
		if (StringUtils.isBlank(result)) {
		    // 剔除HR管理视图节点
			List<OrgInfo> childrenOrgInfos = allNodes.stream().filter(orgInfo -> orgInfo.getViewId().longValue() != HRBUConstants.HR_VIEW_ID.longValue()).collect(Collectors.toList());
			// 删除子视图节点职能
			try{
				// Nodes of the HR view were filtered out just above, so only the child-view duties
				// are deleted and the HR duty itself stays.
				delOrgArrays(childrenOrgInfos);
			} catch (Exception exception) {
				LOGGER.error("HRBUValidationService.checkHRBuNode(),delOrgArrays error:", exception);
				return String.format(ResManager.loadKDString("子职能移除报错，错误原因：%1$s", "HRBUValidationService_3", "hrmp-hbss-business", new Object[0]), exception.getMessage());
			}
		}


		LOGGER.info("HRBUValidationService.checkHRBuNode(),org:{} end" , buId);
		// When errors were found nothing has been deleted, and the caller receives the error text.
		return result;
	}

	/**
	 * 调用业务组织校验器服务
	 */
	@SuppressWarnings("unchecked")
	public static Map<Long, Map<Long, Set<String>>> invokerBizChecker(ArrayListMultimap<Long, Long> viewId2OrgIds, DynamicObject checkerObj, long childViewId) {
		String appId = checkerObj.getString("app.id");
		String appNumber = checkerObj.getString("app.number");
		String serviceName = checkerObj.getString("servicename").trim();
		// The cloud that owns the checker's app is looked up first, because invokeBizService needs
		// the cloud number, the app number and the service name.
		DynamicObject cloudDy = (DynamicObject) DispatchServiceHelper.invokeBOSService("bos", "BizCloudService", "getBizCloudByAppID", new Object[]{appId});

		// With no cloud, the checker adds no messages, and an empty map is returned instead of
		// null.
		if(Objects.isNull(cloudDy)){
			return new HashMap<>();
		}
		// Calls the checker's "validate" method with the child view id, the org ids of that view
		// (an empty list if the view has none) and an empty option map; Locale.ROOT keeps the
		// lower-casing independent of the server locale.
		return (Map<Long, Map<Long, Set<String>>>) HRMServiceHelper.invokeBizService(cloudDy.getString("number").toLowerCase(Locale.ROOT), appNumber,
				serviceName,"validate",new Object[]{childViewId, viewId2OrgIds.get(childViewId), new HashMap<>()});
	}

	/**
	 *  移除时需检查：业务配置数据、业务数据引用
	 */
	public static void checkOrgInfo(List<OrgInfo> allNodes, String taskId, LongAdder progress, String desc,Boolean[] validatorEnable,AtomicBoolean isTaskEnd) {
		// Cancellation or an empty node list returns before any query, leaving every node's flags
		// untouched.
		if(isTaskEnd.get() || allNodes.size() == 0){
			return;
		}

		LOGGER.info("HRBUValidationService.checkOrgInfo(),taskId:{},allNodes size:{}" , taskId, allNodes.size());

		// 业务类型管理关系策略校验
		Map<Long, Set<Long>> businessStrategyResult = null;
		Map<Long, Long> businessType2OrgTypeMap = null;
		Map<Long, DynamicObject> id2BusinessRefMap = null;
		// validatorEnable[0] turns on the strategy check and validatorEnable[1] turns on the
		// bill-reference check; a disabled check leaves its map null, so the marking loop below
		// skips it.
		if(validatorEnable[0]){
			businessType2OrgTypeMap = Maps.newHashMapWithExpectedSize(16);
			id2BusinessRefMap = Maps.newHashMapWithExpectedSize(16);
			Map<Long, Set<Long>> businessStrategyMap = assembleBusinessStrategy(allNodes, businessType2OrgTypeMap, id2BusinessRefMap);
			businessStrategyResult = checkBusinessStrategy(businessStrategyMap);
			LOGGER.info("HRBUValidationService.checkOrgInfo(),businessStrategyResult validate fail org:{}",businessStrategyResult);
		}
		// Checked again after the strategy call, so a task cancelled during it does not start the
		// costlier bill scan.
		if(isTaskEnd.get()){
			return;
		}

		// 单据实体、组织字段引用数据校验
		Table<Long, Long, Boolean> businessBillRefMap = null;
		// May return null when the task ends during loading; a null table marks nothing.
		if(validatorEnable[1]){
			businessBillRefMap = checkBillRefResult(allNodes, taskId, progress, desc,isTaskEnd);
			LOGGER.info("HRBUValidationService.checkOrgInfo(),checkBillRefResult validate fail org:{}",businessBillRefMap);
		}

		// Copies into effectively final locals so the lambda below can capture them.
		Map<Long, Set<Long>> finalBusinessStrategyResult = businessStrategyResult;
		Map<Long, Long> finalBusinessType2OrgTypeMap = businessType2OrgTypeMap;
		Map<Long, DynamicObject> finalId2BusinessRefMap = id2BusinessRefMap;
		Table<Long, Long, Boolean> finalBusinessBillRefMap = businessBillRefMap;
		// Mutates the caller's OrgInfo objects in place; a node is only ever set to referenced and
		// is never cleared, so flags left by an earlier run stay set.
		allNodes.forEach( node -> {
			if (finalBusinessStrategyResult != null) {
				markBusinessStrategyResult(finalBusinessStrategyResult, finalBusinessType2OrgTypeMap, finalId2BusinessRefMap, node);
			}
			if(finalBusinessBillRefMap !=null) {
				Boolean isBillRef = finalBusinessBillRefMap.get(node.getOrgId(), node.getViewId());
				if (isBillRef!=null && isBillRef){
					node.setBusinessDataRef(true);
				}
			}
		});
	}

	/**
	 * Returns a map from org id to tips for the orgs that were not frozen or that failed; orgs
	 * frozen successfully have no entry.
	 */
	public static Map<Long, List<String>> orgFreezeValidate(List<Long> orgIds,Long viewId) {
		Map<Long, List<String>> result = Maps.newHashMap();
		// Loads the subtree of the given orgs in the requested view, with the boolean set to false
		// as the freeze and unfreeze paths use it.
		List<OrgInfo> childViewOrgInfo = HRBUExtServiceHelper.getSubOrg(orgIds, viewId, Boolean.FALSE,null);
		List<OrgInfo> isFreezeOrgInfo = childViewOrgInfo.stream().filter(OrgInfo::isFreeze).collect(Collectors.toList());

//		根组织是否已封存
		isFreezeOrgInfo.forEach(orgInfo -> {
			// Only nodes in the requested view get the "already frozen" tip; already-frozen nodes
			// in other views are dropped without a message, and putIfAbsent keeps the first tip
			// for an org.
			if (orgInfo.getViewId().equals(viewId)) {
				result.putIfAbsent(orgInfo.getOrgId(), Lists.newArrayList(getTipOfFreeze(orgInfo)));
			}
		});

//		子组织封存提示及过滤
		childViewOrgInfo.removeAll(isFreezeOrgInfo);
		// Runs only the strategy check (the bill check is disabled) on the orgs that are not yet
		// frozen, setting their strategy flags.
		checkOrgInfoOfFreeze(childViewOrgInfo);

//		过滤校验后子组织校验结果
		Set<Long> errStrategyId = Sets.newHashSetWithExpectedSize(childViewOrgInfo.size());
		// Groups the strategy-blocked nodes by org id, so an org blocked in several views gets one
		// entry with every matching OrgInfo.
		Map<Long, List<OrgInfo>> strategyRefOrgInfos = childViewOrgInfo.stream().filter(OrgInfo::isBusinessStrayRef)
				.collect(Collectors.groupingBy(OrgInfo::getOrgId));
		if (strategyRefOrgInfos != null && strategyRefOrgInfos.size() > 0) {
			for (Map.Entry<Long, List<OrgInfo>> entry : strategyRefOrgInfos.entrySet()) {
				Long orgId = entry.getKey();
				String orgName = entry.getValue().get(0).getName();
				errStrategyId.add(orgId);
				// The org name is prefixed only when this is the org's first tip; for example, an
				// org blocked by types A in one view and B in another gets "“Name”" followed by a
				// tip naming "A,B".
				List<String> tips = result.getOrDefault(orgId, Lists.newArrayList());
				String entryStrategyTip = entry.getValue().stream().map(orgInfo -> String.join(",", orgInfo.getBusinessStrayRefList()))
						.collect(Collectors.joining(","));
				String strategyTip = getStrategyTip(entryStrategyTip);
				if(tips.size()==0){
					tips.add("“" + orgName + "”" + strategyTip);
				}else{
					tips.add(strategyTip);
				}
				result.put(orgId, tips);
			}
		}

//		封存
		List<OrgInfo> passedStrayOrgInfo = childViewOrgInfo.stream().filter(orgInfo -> !errStrategyId.contains(orgInfo.getOrgId())).collect(Collectors.toList());
		// Any org with a strategy tip is excluded from the freeze as a whole, even in views where
		// it was not blocked.
		List<OrgParam> orgParamsList = transferToOrgParam(passedStrayOrgInfo,null,null,false);
		// freeze reports its outcome on each OrgParam, which is then read through isSuccess and
		// getMsgList.
		ServiceFactory.getService(IOrgService.class).freeze(orgParamsList);
		// Must run after freeze, because it reads the outcome that freeze left on each OrgParam.
		handleResultOfOrgParam(result, orgParamsList);
		return result;
	}

	/**
	 * Appends a tip for each failed OrgParam to any tips already stored for that org, creating the
	 * list when there are none.
	 */
	public static void handleResultOfOrgParam(Map<Long, List<String>> result, List<OrgParam> orgParamsList) {
		orgParamsList.stream().filter(orgParam -> !orgParam.isSuccess()).forEach(
				orgParam -> {
					// getOrDefault returns a new list when the org has no tips yet; the put below
					// stores it.
					List<String> tips = result.getOrDefault(orgParam.getId(), Lists.newArrayList());
					// The org number is replaced by the org name as literal text.
					String tip = StringUtils.join(orgParam.getMsgList(), ",").replace(orgParam.getNumber(), orgParam.getName());
					// The name is prefixed only when the tip does not already start with it; for
					// messages ["0101 in use"], number "0101" and name "Sales", the text becomes
					// "Sales in use" and gets no prefix.
					if (!tip.startsWith(orgParam.getName())) {
						tip = orgParam.getName() + "：" + tip;
					}
					tips.add(tip);
					result.put(orgParam.getId(), tips);
				}
		);
	}

	/**
	 * Both tip helpers format the org name into a localized template from the hrmp-hbss-business
	 * resources.
	 */
	public static String getTipOfFreeze(OrgInfo orgInfo) {
		return String.format(ResManager.loadKDString("%1$s：组织已为封存状态", "HRBUValidationService_4", "hrmp-hbss-business", new Object[0]), orgInfo.getName());
	}
	public static String getTipOfUnFreeze(OrgInfo orgInfo) {
		return String.format(ResManager.loadKDString("%1$s：组织已为解封状态", "HRBUValidationService_5", "hrmp-hbss-business", new Object[0]), orgInfo.getName());
	}

	/**
	 * Mirrors orgFreezeValidate with reversed states, but adds no strategy check; it returns tips
	 * keyed by org id for orgs not unfrozen.
	 */
	public static Map<Long, List<String>> orgUnFreezeValidate(List<Long> orgIds,Long viewId) {

		Map<Long, List<String>> result = Maps.newHashMap();
		// A working copy, so orgs removed below do not change the caller's list.
		List<Long> orgIdsTemp = Lists.newArrayList(orgIds);

//		非HR管理组织视图解封需校验HR管理视图是否解封
		if (!HRBUConstants.HR_VIEW_ID.equals(viewId)) {
			// Outside the HR view, an org whose HR duty is still frozen may not be unfrozen in any
			// other view.
			List<OrgInfo> orgInfoOfBase = HRBUExtServiceHelper.getOrgInfo(orgIdsTemp, HRBUConstants.HR_VIEW_ID);
			orgInfoOfBase.stream().filter(OrgInfo::isFreeze).forEach(
					orgInfo -> {
						result.put(orgInfo.getOrgId(), Lists.newArrayList(String.format(ResManager.loadKDString("%1$s：当前组织的“HR管理组织”职能已封存，不允许解封。",
								"HRBUValidationService_11", "hrmp-hbss-business", new Object[0]),
								orgInfo.getName())));
						// A long or Long argument can only bind to remove(Object), so this removes
						// the org id by value and never by index.
						orgIdsTemp.remove(orgInfo.getOrgId());
					});
		}

		// An org removed above is not loaded, so its subtree in this view is left frozen.
		List<OrgInfo> childViewOrgInfo = HRBUExtServiceHelper.getSubOrg(orgIdsTemp, viewId, Boolean.FALSE,null);
		List<OrgInfo> isNonFreezeOrgInfo = childViewOrgInfo.stream().filter(orgInfo -> !orgInfo.isFreeze()).collect(Collectors.toList());

//		根组织是否为封存状态
		isNonFreezeOrgInfo.forEach(orgInfo -> {
			// Only nodes of the requested view get the "already unfrozen" tip; non-frozen nodes in
			// other views are simply dropped.
			if (orgInfo.getViewId().equals(viewId)) {
				result.putIfAbsent(orgInfo.getOrgId(), Lists.newArrayList(getTipOfUnFreeze(orgInfo)));
			}
		});

//		子组织解封提示及过滤
		childViewOrgInfo.removeAll(isNonFreezeOrgInfo);

//		解封
		List<OrgParam> orgParamsList = transferToOrgParam(childViewOrgInfo,null,null,false);
		// Only nodes that are still frozen reach unFreeze, and failures are merged afterwards by
		// handleResultOfOrgParam.
		ServiceFactory.getService(IOrgService.class).unFreeze(orgParamsList);
		handleResultOfOrgParam(result, orgParamsList);
		return result;
	}

	/**
	 * 业务类型【%s】已配置管理关系策略
	 */
	public static String getStrategyTip(String strategyTypeName) {
		// The caller passes the business type names already joined with commas.
		return String.format(ResManager.loadKDString("已被业务类型“%1$s”设置了管理关系策略，不允许封存",
				"HRBUValidationService_6", "hrmp-hbss-business", new Object[0]), strategyTypeName);
	}

	public static void checkOrgInfoOfFreeze(List<OrgInfo> allNodes) {
		// The validators are fixed to {true,false}: strategy check only, no progress message
		// because the task id is empty, and no cancellation.
		checkOrgInfo(allNodes,"",new LongAdder(),"",new Boolean[]{true,false},new AtomicBoolean(false));
	}

	/**
	 * Flags a node only for business types whose control function equals the node's own view,
	 * since an org is checked per duty.
	 */
	private static void markBusinessStrategyResult(Map<Long, Set<Long>> finalBusinessStrategyResult,
			Map<Long, Long> finalBusinessType2OrgTypeMap, Map<Long, DynamicObject> finalId2BusinessRefMap,
			OrgInfo node) {
		Long orgId = node.getOrgId();
		Long viewId =  node.getViewId();
		// The result map holds the business type ids that the strategy service found in use for
		// each org.
		Set<Long> businessTypeIds = finalBusinessStrategyResult.get(orgId);
		if (businessTypeIds != null && businessTypeIds.size() > 0) {

			// 根据组织关联的业务类型获取对应的管理关系
			List<Long> refBusinessTypeIds = businessTypeIds.stream()
					.filter(businessTypeId -> finalBusinessType2OrgTypeMap.get(businessTypeId).longValue() == viewId.longValue())
					.collect(Collectors.toList());
			if (refBusinessTypeIds.size() > 0) {
				// 设置组织失败原因
				node.setBusinessStrayRef(true);
				// The reasons stored are the display names of the business types, taken from the
				// rows that assembleBusinessStrategy cached.
				node.setBusinessStrayRefList(refBusinessTypeIds.stream().map(id -> finalId2BusinessRefMap.get(id).getString("name")).collect(Collectors.toList()));
			}
		}
	}

	/**
	 * Passes the org-to-business-type map to the hrcs strategy service and returns what it
	 * answers, read by callers as org id to the business type ids in use.
	 */
	@SuppressWarnings("unchecked")
	public static Map<Long, Set<Long>> checkBusinessStrategy(Map<Long, Set<Long>> businessStrategyMap) {
		return (Map<Long, Set<Long>>) HRMServiceHelper.invokeBizService("hrmp", "hrcs", "IHRCSStrategyService", "judgeStrategyExist4HrBu", new Object[]{businessStrategyMap});
	}


	// 组装组织与其职能关联的业务类型
	public static Map<Long, Set<Long>> assembleBusinessStrategy(List<OrgInfo> allNodes, Map<Long, Long> businessType2OrgTypeMap,
																Map<Long, DynamicObject> id2BusinessRefMap) {
		// First step: the set of views (duties) held by each org, plus all views seen.
		Map<Long, Set<Long>> orgFunRefMap = Maps.newHashMapWithExpectedSize(16);
		Set<Long> viewIdSet = Sets.newHashSetWithExpectedSize(16);
		for (OrgInfo org : allNodes) {
			Long orgId = org.getOrgId();
			Long viewId = org.getViewId();
			viewIdSet.add(viewId);
			// For example, nodes (org 1, view 10) and (org 1, view 20) give {1: {10, 20}}.
			orgFunRefMap.computeIfAbsent(orgId, key -> new HashSet<>(16)).add(viewId);
		}

		HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbss_bussinessfield");
		// Loads business types whose control function is one of those views; the two out-maps
		// passed in are filled here for later use by markBusinessStrategyResult.
		DynamicObjectCollection businessRefDys = serviceHelper.queryOriginalCollection("id,controlfuntype,name", new QFilter[]{new QFilter("controlfuntype", "in", viewIdSet)});

		Map<Long, Set<Long>> businessRefMap = Maps.newHashMapWithExpectedSize(16);
		for (DynamicObject businessRef : businessRefDys) {
			Long id = businessRef.getLong("id");
			Long funTypeId = businessRef.getLong("controlfuntype");
			// Groups business type ids by control-function view, while the two maps passed in
			// record each type's view and row.
			businessRefMap.computeIfAbsent(funTypeId, key -> new HashSet<>(16)).add(id);
			businessType2OrgTypeMap.put(id, funTypeId);
			id2BusinessRefMap.put(id, businessRef);
		}
		Map<Long, Set<Long>> orgBusinessRefMap = Maps.newHashMapWithExpectedSize(16);
		// Maps each org to the union of business types across its views; an org whose views have
		// none still gets an empty set.
		orgFunRefMap.forEach( (key, value) -> {
			Set<Long> businessRefFunIdSet = Sets.newHashSetWithExpectedSize(16);
			value.forEach(bfId -> {
				if (businessRefMap.get(bfId) !=null) {
					businessRefFunIdSet.addAll(businessRefMap.get(bfId));
				}
			});
			orgBusinessRefMap.put(key, businessRefFunIdSet);
		});
		return orgBusinessRefMap;
	}

	/**
	 * Keeps only the id and the view from each OrgParam; name, number and parent are left unset.
	 */
	public static List<OrgInfo> transferToOrgInfo(List<OrgParam> orgParams) {
		List<OrgInfo> list = Lists.newArrayListWithExpectedSize(orgParams.size());
		for (OrgParam orgParam : orgParams) {
			OrgInfo orgInfo = new OrgInfo();
			orgInfo.setOrgId(orgParam.getId());
			// Long.valueOf throws NumberFormatException when the duty is not numeric text.
			orgInfo.setViewId(Long.valueOf(orgParam.getDuty()));
			list.add(orgInfo);
		}
		return list;
	}

	/**
	 * 转换为组织操作请求参数
	 */
	public static List<OrgParam> transferToOrgParam(List<OrgInfo> orgInfos, OperationType operationType, Long orgChangeRecordId, boolean isSendRecordMsg) {
		// Merges OrgInfos by org id, so one OrgParam is built per org even when the org appears in
		// several views.
		Map<Long, OrgParam> map = Maps.newHashMapWithExpectedSize(orgInfos.size());
		for (OrgInfo orgInfo : orgInfos) {
			// An existing param is reused, so its multi-view map keeps entries from earlier views,
			// while the scalar fields below are overwritten and the last view wins for duty.
			OrgParam orgParam = map.getOrDefault(orgInfo.getOrgId(), new OrgParam());
			orgParam.setCustomOrgId(orgInfo.getOrgId());
			orgParam.setId(orgInfo.getOrgId());
			orgParam.setName(orgInfo.getName());
			orgParam.setNumber(orgInfo.getNumber());
			orgParam.setDuty(String.valueOf(orgInfo.getViewId()));
			orgParam.setOperationType(operationType);
			if (orgChangeRecordId != null) {
				orgParam.setChangeRecordId(orgChangeRecordId);
			}
			orgParam.setSendChangeRecordMsg(isSendRecordMsg);
			String dutyNum = String.valueOf(orgInfo.getViewId());
			// For example, org 5 in views 10 and 20 yields one param whose map holds "10" and
			// "20", each with that node's parent id.
			TreeMap<String, OrgDutyView> multiViewMap = orgParam.getMultiViewMap();
			if (multiViewMap == null) {
				multiViewMap = new TreeMap<>();
			}
			multiViewMap.put(dutyNum, new OrgDutyView(orgInfo.getParentId()));
			orgParam.setMultiViewMap(multiViewMap);
			map.put(orgInfo.getOrgId(), orgParam);
		}
		// The list follows HashMap order, not the order of the input.
		return new ArrayList<>(map.values());
	}

	/**
	 * 删除组织职能
	 */
	public static  List<OrgParam> delOrgArrays(List<OrgInfo> orgInfos) {
		// Sends the removal request to OrgService and returns the params, so callers can read each
		// param's outcome.
		OrgService orgService = new OrgService();
		// 转换为移除组织请求参数
		List<OrgParam> delParams = transferToOrgParam(orgInfos, OperationType.deleteDuty, null,true);
		// 移除
		orgService.deleteDuty(delParams);
		return delParams;
	}

	/**
	 * 检查单据及组织字段引用数据
	 */
	@SuppressWarnings("unchecked")
	private static  Table<Long, Long, Boolean> checkBillRefResult(List<OrgInfo> allNodes, String taskId, LongAdder progress, String desc,AtomicBoolean isTaskEnd) {

		LOGGER.info("HRBUValidationService.checkBillRefResult(),taskId:{} begin", taskId);

		/*
		 *  1. 加载组织（除排除实体）所有单据业务实体引用信息(key:实体编码,value:字段名)
		 */
		LocalCacheUtils instance = LocalCacheUtils.getInstance();
		// Both lookups below are cached in local memory under keys that include the current user
		// id, so a later check by the same user skips the metadata queries.
		LocalMemoryCache localCache = instance.getLocalCache();
		String cacheKey ="HRBUValidationService.checkBillRefResult_getRefEntities_"+RequestContext.get().getCurrUserId();
		Object cache = localCache.get(cacheKey);
		Map<String, List<String>> refEntityMap;
		if(Objects.isNull(cache)){
			DynamicObject[] refEntities = getRefEntities();
			LOGGER.info("HRBUValidationService.checkBillRefResult() ref entity count:{}", refEntities.length);
			// Groups reference rows by entity number into the list of organisation field names,
			// after dropping the entities in excludeEntities.
			refEntityMap = Arrays.stream(refEntities)
					.filter(ob -> !HRBUValidationService.excludeEntities.contains(ob.getString("objecttypeid")))
					.collect(Collectors.groupingBy(obj -> obj.getString("objecttypeid"),
							Collectors.mapping(obj -> obj.getString("fieldname"), Collectors.toList())));
			localCache.put(cacheKey,refEntityMap);
		}else{
			refEntityMap = (Map<String, List<String>>)cache;
		}
		LOGGER.info("HRBUValidationService.checkBillRefResult() ref map count:{}", refEntityMap.size());

		if(isTaskEnd.get()){
			return null;
		}

		// 平台移除时，发现引用即结束
		boolean isPlatformRemove = "-1".equals(taskId);

		// 2. 获取配置了默认控制策略的基础资料实体
		String baseDataCacheKey ="HRBUValidationService.checkBillRefResult_getAllBaseDataCtrl_"+RequestContext.get().getCurrUserId();
		// Built from the same entity keys, so this cache stays consistent with refEntityMap only
		// while both entries are present.
		Object baseDataCache = localCache.get(baseDataCacheKey);
		Set<String> allBaseDataCtrl;
		if(Objects.isNull(baseDataCache)){
			// The set of entity numbers that have a default control strategy; for those entities,
			// BillRefChecker skips the fuseorg and forg fields.
			allBaseDataCtrl  = getAllBaseDataCtrl(refEntityMap);
			localCache.put(baseDataCacheKey,allBaseDataCtrl);
		}else{
			allBaseDataCtrl = (Set<String>)baseDataCache;
		}
		LOGGER.info("HRBUValidationService.checkBillRefResult() allBaseDataCtrl count:{}", allBaseDataCtrl.size());

		if(isTaskEnd.get()){
			return null;
		}

		long start = System.currentTimeMillis();
		// 3. 将当前组织按视图分组
		Map<Long, Set<Long>> viewMap = allNodes.stream().collect(Collectors.groupingBy(OrgInfo::getViewId, Collectors.mapping(OrgInfo::getOrgId, Collectors.toSet())));

		LOGGER.info("HRBUValidationService.checkBillRefResult() viewMap:{}", viewMap);

		// 4. 校验组织字段引用
		CompletionService<Table<Long, Long, Boolean>> completionService = new ExecutorCompletionService<>(HRBUValidationService.executorService);
		// mod is the number of completions per progress step; with 100 entities mod is 5, so
		// progress rises by 4 at completions 5, 10, …, 100, that is 20 times and 80 in total, and
		// with fewer than 20 entities mod is 0 and no progress is sent.
		int modSize = 20;
		int size = refEntityMap.size();
		int mod = size / modSize;
		List<Future> futureList = Lists.newArrayListWithExpectedSize(size);
		// One task per referencing entity, all sharing the same view map; its results are
		// collected below as they complete.
		for (Map.Entry<String, List<String>> entry : refEntityMap.entrySet()) {
			// 5. 遍历业务实体集合，判断是否组织字段已经被业务数据引用，获取引用了组织字段的单据Id
			futureList.add(completionService.submit(new BillRefChecker(entry.getKey(), entry.getValue(), viewMap, allBaseDataCtrl.contains(entry.getKey()))));
		}
		// 6. 获取所有单据，循环判断即可
		long checkTimeOut = getCheckTimeOut();
		// The merged result: a row for each org id, a column for each view id, and true where some
		// bill references that org in that view.
		Table<Long, Long, Boolean> table = HashBasedTable.create();

		// Loops once per submitted task, so each poll() consumes exactly one finished checker;
		// breaking early leaves the remaining tasks running in the pool unless they are cancelled.
		for (int idx = 1; idx <= size; idx++) {
			// On cancellation the remaining futures are cancelled on a separate pool thread and
			// null is not returned; the partial table is returned instead.
			if(isTaskEnd.get()){
				// 当前线程终止，取消掉所有线程任务
				ThreadPools.executeOnce(HRBUValidationService.class.getName() + ".checkBillRefResult", () -> futureList.forEach(future -> future.cancel(true)));
				break;
			}
			try {
				// 每完成一批任务进度增长一下
				if (mod > 0 && idx % mod == 0) {
					// progress is shared with the caller's counter, so these steps add to whatever
					// it already holds.
					progress.add(4);
					feedbackProgress(progress.intValue(), desc, taskId);
				}
				// Waits at most the timeout for the next checker to finish, in completion order
				// rather than submission order.
				Future<Table<Long, Long, Boolean>> done = completionService.poll(checkTimeOut, TimeUnit.MILLISECONDS);
				// A null from poll means no task finished within the timeout; the exception below
				// ends the whole check.
				if (done == null) {
					throw new TimeoutException("no bill reference check finished within " + checkTimeOut + " ms");
				}
				// A checker that failed or found nothing returns null or an empty table, which
				// adds nothing here.
				Table<Long, Long, Boolean> checkerResult = done.get();
				if (checkerResult != null && !checkerResult.isEmpty()) {
					table.putAll(checkerResult);
					// Cleared after copying; the table is not used again.
					checkerResult.clear();
					// For a platform removal one referencing entity is enough to block, so the
					// remaining results are not awaited.
					if (isPlatformRemove) {
						break;
					}
				}
			} catch (Exception exc) {
				LOGGER.error("HRBUValidationService.checkBillRefResult() error taskId={}; info:{}", taskId, exc);
				// Any failure, including the timeout above or an interrupted wait, is rethrown as
				// KDBizException, so checkOrgInfo and checkHRBuNode see an exception and no table.
				throw new KDBizException("hrbu validation error：" + exc.getMessage());
			}
		}
		long end = System.currentTimeMillis();
		LOGGER.info("HRBUValidationService.checkBillRefResult() elapsed time:{}", end - start);
		return table;
	}

	/**
	 * 获取出所有配置了默认控制策略的基础资料实体
	 */
	@SuppressWarnings("unchecked")
	private static Set<String> getAllBaseDataCtrl(Map<String, List<String>>  refEntityMap) {
		// Entity numbers are matched against the basedataid of the default control-strategy
		// records.
		Set<String> entityNumbers = refEntityMap.keySet();
		Set<String> baseDataCtrl = new HashSet<>(entityNumbers.size());
		String selectFields = "id,basedataid";
		// 组装过滤条件
		QFilter basedataFilter = new QFilter("basedataid", "in", entityNumbers);
		// loadFromCache returns id-keyed objects; each value's related entity number is collected.
		Map<Object, DynamicObject> defaultCtrlStrtgy = BusinessDataServiceHelper.loadFromCache("bd_bddefctrlstrtgy",selectFields, new QFilter[] {basedataFilter});
		if (defaultCtrlStrtgy != null) {
			defaultCtrlStrtgy.values().forEach(dy -> baseDataCtrl.add(dy.getString("basedataid.number")));
		}
		return baseDataCtrl;
	}



	/**
	 * 组织字段引用数据校验
	 */
	@SuppressWarnings({"unchecked", "null"})
	private static class BillRefChecker implements Callable<Table<Long, Long, Boolean>> {
		private String entityNumber;
		private boolean isBaseDataCtrl;
		private List<String> fieldNameList;
		private Map<Long, Set<Long>> viewMap;
		// Captured when the object is built, so the submitting thread's request context can be
		// installed on the pool thread in getOrgInfos.
		private RequestContext context = RequestContext.get();

		BillRefChecker(String entityNumber, List<String> fieldNameList, Map<Long, Set<Long>> viewMap, boolean isBaseDataCtrl) {
			// viewMap is shared by all checkers of one run and is only read here.
			this.entityNumber = entityNumber;
			// A copy, because the list belongs to the cached map that other requests read.
			this.fieldNameList = new ArrayList<>(fieldNameList);
			this.viewMap = viewMap;
			this.isBaseDataCtrl = isBaseDataCtrl;
		}

		@Override
		public Table<Long, Long, Boolean> call() {
			// Any exception is logged, and null is returned; the caller treats that entity as
			// having no references.
			try {
				return getOrgInfos();
			} catch (Exception exc) {
				LOGGER.error("BillRefChecker error entity: {}, error info:{}", this.entityNumber, exc);
				return null;
			}
		}

		/**
		 *
		 * @Description 检查组织字段引用
		 */
		private Table<Long, Long, Boolean> getOrgInfos() {
			// Must run before the metadata and query calls, which depend on the request context of
			// the current thread.
			RequestContext.copyAndSet(this.context);
			MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(this.entityNumber);
			// An entity with no table alias has no stored data, so it cannot reference any org.
			if (HRStringUtils.isEmpty(dataEntityType.getAlias())) {
				// 此单据无数据库表
				return null;
			}

			QFilter qFilter = null;
			List<String> fields = new ArrayList<>(this.fieldNameList.size());
			Map<String, Set<Long>> fieldOrgIds = new HashMap<>(this.fieldNameList.size());

			Map<String, Long> fieldViewIds = new HashMap<>(this.fieldNameList.size());

			// 基础资料不校验字段fuseorg、forg
			if (isBaseDataCtrl) {
				// Changes only this checker's copy of the list, never the cached one.
				this.fieldNameList.remove("fuseorg");
				this.fieldNameList.remove("forg");
			}

			// The reference rows hold column aliases, so aliases are mapped back to property
			// names; when two properties share an alias, the first one is kept.
			Map<String, String> dbField2Field = dataEntityType.getFields().values().stream().filter(prop -> StringUtils.isNotBlank(prop.getAlias()))
					.collect(Collectors.toMap(IMetadata::getAlias, IMetadata::getName, (x1, x2) -> x1));

			for (String fName : this.fieldNameList) {
				// Columns with no matching property on the entity are skipped.
				String field = dbField2Field.get(fName);
				if (HRStringUtils.isEmpty(field)) {
					continue;
				}

				// Only OrgProp fields carry an org function; any other field yields null and is
				// skipped.
				String funId = getPermOrgFuncId(dataEntityType, field);
				if (HRStringUtils.isEmpty(funId)) {
					continue;
				}
				// 判断组织字段所在视图与组织所在视图是否相同
				Long viewId = Long.valueOf(funId);
				// The field's org function is read as a view id and must match one of the views
				// being checked; otherwise the field cannot reference these orgs.
				Set<Long> orgIdSet = this.viewMap.get(viewId);
				if (orgIdSet == null || orgIdSet.size() == 0) {
					continue;
				}

				fieldOrgIds.put(field, orgIdSet);
				fieldViewIds.put(field, viewId);

				fields.add(field);
				// The fields are OR-ed, so a row matching any one field is returned.
				if (qFilter == null) {
					qFilter = new QFilter(field, "in", orgIdSet);
				} else {
					qFilter.or(new QFilter(field, "in", orgIdSet));
				}
			}

			// When no field survives, the checker returns null without querying.
			if (qFilter == null) {
				// 所查组织无一与单据组织字段属于同一视图 不会被组织引用
				return null;
			}

			HRBaseServiceHelper entitySingleHelper = new HRBaseServiceHelper(entityNumber);
			DataSet orgDataSet;
			// With one field and one org only existence matters, so the query is capped at one
			// row; in every other case all matching rows are read to find every referenced org.
			if (fieldOrgIds.size() == 1 && fieldOrgIds.values().iterator().next().size() == 1) {
				orgDataSet = entitySingleHelper.queryDataSet(HRBUValidationService.class.getName()+".BillRefChecker.getOrgInfos_" +this.entityNumber, String.join(",", fields),
						new QFilter[]{qFilter}, "id", 1);
			} else {
				orgDataSet = entitySingleHelper.queryDataSet(HRBUValidationService.class.getName()+".BillRefChecker.getOrgInfos_" + this.entityNumber, String.join(",", fields), new QFilter[]{qFilter});
			}

			// An empty result closes the DataSet and returns null, so nothing is added for this
			// entity.
			if (orgDataSet == null || !orgDataSet.hasNext()) {
				if (orgDataSet != null) {
					orgDataSet.close();
				}
				return null;
			}
			Table<Long, Long, Boolean> table = HashBasedTable.create();
			// The DataSet can only be iterated once, so its rows are read first and closed, and
			// every field checks all of them.
			List<Row> rows = new ArrayList<>(16);
			try {
				while (orgDataSet.hasNext()) {
					rows.add(orgDataSet.next());
				}
			} finally {
				orgDataSet.close();
			}
			// A row can match on one field while holding an unrelated org in another, so each
			// field's value is checked against that field's own org set.
			for (String field : fields) {
				Set<Long> orgIdSet = fieldOrgIds.get(field);
				List<Long> tempOrgIdList = new ArrayList<>(16);
				for (Row row : rows) {
					Long orgId = row.getLong(field);
					// Null and 0 mean the field is empty; tempOrgIdList skips orgs already
					// recorded for this field.
					if (orgId == null || orgId.equals(0L) || tempOrgIdList.contains(orgId)) {
						continue;
					}
					if (orgIdSet.contains(orgId)) {
						tempOrgIdList.add(orgId);
						Long viewId = fieldViewIds.get(field);
						// The table is keyed by the field's view rather than the org's, so for
						// example org 7 found in a field of view 10 sets (7, 10).
						table.put(orgId, viewId, true);
					}
				}
			}
			return table;
		}
	}

	/**
	 * The wait, in milliseconds, per completed checker in checkBillRefResult; it defaults to 10000
	 * and can be set by the system property hrbu.validation.timeout.
	 */
	private static long getCheckTimeOut(){
		int timeout =10000;
		String buildTimeout = System.getProperty("hrbu.validation.timeout");
		if (!HRStringUtils.isEmpty(buildTimeout)) {
			// Integer.parseInt throws NumberFormatException for non-numeric text, and that error
			// propagates out of checkBillRefResult.
			timeout = Integer.parseInt(buildTimeout);
		}
		return timeout;
	}
	
	/**
	 * Returns the org function of an OrgProp field, or null for any other property type, including
	 * an unknown field.
	 */
	private static String getPermOrgFuncId(MainEntityType dataEntityType, String orgFieldKey) {
		String finalBuCaFuncId = null;
		DynamicProperty typeProperty = dataEntityType.getProperty(orgFieldKey);
		if (typeProperty instanceof OrgProp) {
			finalBuCaFuncId = ((OrgProp) typeProperty).getOrgFunc();
		}
		return finalBuCaFuncId;
	}

	/*
	 *
	 * 获取所有单据包含实体ID+字段ID
	 *
	 * **/
	private static DynamicObject[] getRefEntities() {
		/*
		 *  1. 获取所有云
		 */
		HRBaseServiceHelper cloudHelper = new HRBaseServiceHelper("hbss_cloud");
		// Step one loads every cloud row, because the filter "1=1" matches all rows.
		DynamicObject[] clouds = cloudHelper.queryOriginalArray("cloud", new QFilter[] {QFilter.of("1=1")});
		Set<String> cloudIdSet = Arrays.stream(clouds).map(el -> el.getString("cloud")).collect(Collectors.toSet());

		/*
		 * 2. 获取所有已发布的应用
		 */
		QFilter idFilter = new QFilter("bizcloud", "in", cloudIdSet);
		// Only apps with deploystatus "2" are kept, limited to those clouds.
		QFilter statusFilter = new QFilter("deploystatus", "=", "2");
		HRBaseServiceHelper appHelper = new HRBaseServiceHelper("bos_devportal_bizapp");
		DynamicObject[] apps = appHelper.queryOriginalArray("id", new QFilter[] {idFilter, statusFilter});
		Set<String> appIdSet = Arrays.stream(apps).map(el -> el.getString("id")).collect(Collectors.toSet());

		/*
		 * 3. 获取所有实体模型，过滤掉模板及查询实体
		 */
		HRBaseServiceHelper entityHelper = new HRBaseServiceHelper("bos_devp_formmeta");
		// Only non-template entities of the listed form model types are kept, and numbers ending
		// in "query" are excluded.
		DynamicObject[] entities = entityHelper.queryOriginalArray("number", new QFilter[] {new QFilter("bizappid", "in", appIdSet),
				new QFilter("istemplate", "=", "0"), new QFilter("modeltype", "in", Sets.newHashSet("DynamicFormModel", "BillFormModel", "BaseFormModel", "MobileFormModel", "MobileBillFormModel")),
				new QFilter("number", "not like", "%query")});
		Set<String> entityNumberSet = Arrays.stream(entities).map(el -> el.getString("number")).collect(Collectors.toSet());

		/*
		 * 4. 获取所有引用组织字段的实体及引用的字段Id
		 */
		HRBaseServiceHelper entityRefHelper = new HRBaseServiceHelper("bos_objecttyperef");
		// Returns the (entity, column) pairs whose reference target is bos_org, limited to the
		// entities above; rows with a blank table name are excluded.
		return entityRefHelper.queryOriginalArray("objecttypeid,fieldname", new QFilter[] {new QFilter("frefobjecttypeid", "=", "bos_org"),
				new QFilter("objecttypeid", "in", entityNumberSet), new QFilter("tablename", "!=", " ")});
	}

	// 获取业务组织校验器
	public static Map<Object, DynamicObject> getBizCheckers(String operation,String extNumber) {
		// The returned map is keyed by id; loadFromCache may serve it from cache, so changes to
		// the registrations may not appear at once.
		String selectFields = "id,number,view,operation,app,servicefactory,servicename";
		QFilter opFilter = new QFilter("operation", "=", operation);
		// Leaves out the checker whose number equals extNumber.
		opFilter.and("number", "!=", extNumber); //过滤扩展组织校验器
		QFilter enableFilter = new QFilter("enable", "=", true);
		// With no version views the filter uses an empty set, so no checkers are returned.
		Set<Long> versionView = getVersionView();
		QFilter viewFilter = new QFilter("view.id", "in", versionView);
		QFilter[] filters = {opFilter, enableFilter, viewFilter};
		return BusinessDataServiceHelper.loadFromCache("bos_org_checkerregister", selectFields, filters);
	}

	/**
	 * 反馈进度
	 */
	public static void feedbackProgress(int progress, String desc, String taskId) {
		// 平台移除，不反馈; 其余通过消息的方式反馈进度
		if (taskId.equals("-1")) {
			// The "-1" task id never sends progress messages.
			return;
		}
		// Clamped because the callers keep adding steps of 4 and the total can go past 100.
		if (progress > 100) {
			progress = 100;
		}
		MessageInfo message = MessageCreator.createProgressMessage(taskId, progress, desc, null);
		ScheduleService.getInstance().getObjectFactory().getMessageSender().send(message);
	}

	/**
	 * Appends one localized sentence for each flag set on the org, and the business message last,
	 * to the caller's builder.
	 */
	public static void initRefData(OrgInfo org, StringBuilder content) {
		if (org.isBusinessStrayRef()) {
			content.append("“").append(org.getName()).append("”")
					.append(ResManager.loadKDString("已被业务类型", "HRBUValidationService_7", "hrmp-hbss-business", new Object[0]));
			// The type names are quoted and joined with "、"; the list [A, B, C] becomes
			// “A”、“B”、“C”.
			int size = org.getBusinessStrayRefList().size();
			for (int idx = 0; idx < size; idx++) {
				content.append("“").append(org.getBusinessStrayRefList().get(idx)).append("”");
				if (idx != size - 1) {
					content.append("、");
				}
			}
			content.append(ResManager.loadKDString("设置了业务管理关系策略，不允许移除;", "HRBUValidationService_8", "hrmp-hbss-business", new Object[0]));
		}
		if (org.isBusinessDataRef()) {
			content.append("“").append(org.getName()).append("”")
					.append(ResManager.loadKDString("已被业务数据引用，不允许移除;", "HRBUValidationService_9", "hrmp-hbss-business", new Object[0]));
		}
		if (org.isFreeze()){
			content.append("“").append(org.getName()).append("”")
					.append(ResManager.loadKDString("组织已封存，不允许移除;", "HRBUValidationService_10", "hrmp-hbss-business", new Object[0]));
		}
		// The business message is appended without a trailing separator.
		if(HRStringUtils.isNotEmpty(org.getBizMsg())){
			content.append(org.getName()).append("：").append(org.getBizMsg());
		}
	}

	/**
	 * Builds an id filter over the version views; an empty set yields an "in" filter over no ids.
	 */
	public static QFilter getVersionQFilter() {
		Set<Long> versionView = getVersionView();
		return new QFilter("id", "in", versionView);
	}

	/**
	 * Reads one fixed record of hbss_hrbucafunc and parses its comma-separated number field into
	 * view ids.
	 */
	public static Set<Long> getVersionView() {
		HRBaseServiceHelper helper = new HRBaseServiceHelper("hbss_hrbucafunc");
		// A missing record gives an empty set, which then matches nothing in the callers.
		DynamicObject versionViewDy = helper.queryOne(618L);
		if (Objects.isNull(versionViewDy)) {
			return Sets.newHashSet();
		}
		String number = versionViewDy.getString("number");
		// Each comma-separated part must be bare decimal digits; any other text makes
		// Long.parseLong throw.
		String[] split = number.split(",");
		Set<Long> set = Sets.newHashSetWithExpectedSize(16);
		for (String view : split) {
			Long viewId = Long.parseLong(view);
			set.add(viewId);
		}
		return set;
	}

	/**
	 * Returns the values of HRBuSync's view map for every view that is not a version view.
	 */
	public static String[] getHideTag() {
		Map<Long, String> viewMap = HRBuSync.getViewMap();
		Set<Long> versionView = getVersionView();
		for (Long view : versionView) {
			// Removes entries from the map returned by HRBuSync.getViewMap.
			viewMap.remove(view);
		}
		return viewMap.values().toArray(new String[0]);
	}

}
