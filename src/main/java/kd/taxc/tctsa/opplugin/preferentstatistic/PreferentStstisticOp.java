/*
 * A validator on save and enable rejects each preferential statistics record whose validity period
 * overlaps that of an enabled record with the same tax category and type. It reads category and
 * type from the records being processed and queries the enabled tctsa_preferentdata rows for them.
 * It then groups those rows by category and type and asks checkSingle whether any other row in the
 * matching group overlaps. checkSingle is shared with PreStstisticEnableOp.
 */
package kd.taxc.tctsa.opplugin.preferentstatistic;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;

public class PreferentStstisticOp extends AbstractOperationServicePlugIn {

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		e.addValidator(new ZspmValidator());
	}

	private static class ZspmValidator extends AbstractValidator {

		public void validate() {
			// 保存和启用时校验有效期是否重合
			if (!StringUtils.equals("save", getOperateKey()) && !StringUtils.equals("enable", getOperateKey())) {
				return;
			}
			// Values are taken from the records in the operation as they stand, without reloading.
			// Only rows stored with enable "1" are compared, so two new records saved together are
			// not checked against each other.
			List<Long> taxcategoryidList = Arrays.stream(dataEntities)
					.map(dataEntity -> dataEntity.getDataEntity().getLong("taxcategoryid.masterid"))
					.collect(Collectors.toList());
			List<String> typeList = Arrays.stream(dataEntities)
					.map(dataEntity -> dataEntity.getDataEntity().getString("type")).collect(Collectors.toList());
			QFilter commonFilter = (new QFilter("taxcategoryid", "in", taxcategoryidList)).and(new QFilter("type", "in", typeList).and(new QFilter("enable", "=", "1")));
			DynamicObjectCollection zspmByNames = QueryServiceHelper.query("tctsa_preferentdata", "id,name,number,taxcategoryid.masterid,type,activedate,expdate",
					commonFilter.toArray());
			checkTime(dataEntities, zspmByNames);
		}

		/**
		 * 检查有效期是否重合
		 */
		private void checkTime(ExtendedDataEntity[] dataEntities, DynamicObjectCollection zspmByNames) {
			Map<String, List<DynamicObject>> zspmByNamesGroups =
					zspmByNames.stream().collect(Collectors.groupingBy(s ->
							s.getString("taxcategoryid.masterid").concat("_").concat(s.getString("type"))));
			// Each conflicting record gets its own error and the loop goes on, so every conflict
			// in the batch is reported.
			for (ExtendedDataEntity dataEntity : dataEntities) {
				String taxcategoryid = dataEntity.getDataEntity().getString("taxcategoryid.masterid");
				String type = dataEntity.getDataEntity().getString("type");
				String flag=taxcategoryid.concat("_").concat(type);
				Date begin = dataEntity.getDataEntity().getDate("activedate");
				Date end = dataEntity.getDataEntity().getDate("expdate");
				Long id = dataEntity.getDataEntity().getLong("id");
				if (!zspmByNamesGroups.containsKey(flag)||CollectionUtils.isEmpty(zspmByNamesGroups.get(flag))){
					if (checkSingle(begin, end, id, new DynamicObjectCollection()) ) {
						addErrorMessage(dataEntity, String.format(ResManager.loadKDString("该条数据有效期与现有可用状态数据存在重合时间。", "PreferentStstisticOp_0", "taxc-tctsa-opplugin", new Object[0])));
					}

				}else {
					if (checkSingle(begin, end, id, zspmByNamesGroups.get(flag))) {
						addErrorMessage(dataEntity, String.format(ResManager.loadKDString("该条数据有效期与现有可用状态数据存在重合时间。", "PreferentStstisticOp_0", "taxc-tctsa-opplugin", new Object[0])));
					}
				}

			}
		}

	}

	/**
	 * Returns true at the first row with another id whose period overlaps, which happens when
	 * TimeCheckUtil.timeCheck returns false; an empty list gives false. A null id is compared
	 * against every row.
	 */
	public static boolean checkSingle(Date begin, Date end, Long id, List<DynamicObject> zspmByNames) {
		for (DynamicObject zspm : zspmByNames) {
			// Skipping the same id keeps a stored record from conflicting with itself when it is
			// saved again.
			if (id == null || !id.equals(zspm.getLong("id"))) {
				Date date1 = zspm.getDate("activedate");
				Date date2 = zspm.getDate("expdate");
				if (!TimeCheckUtil.timeCheck(begin, end, date1, date2)) {
					return true;
				}
			}
		}
		return false;
	}



}
